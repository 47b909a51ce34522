package com.alvator.alvator.database;

/**
 * One keyword of the keyword filter list; state is true for the selected keyword.
 */
public class ScanFilterData {
    private String filterName;
    private boolean state;

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
