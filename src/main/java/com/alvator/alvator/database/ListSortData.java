package com.alvator.alvator.database;

import org.litepal.crud.LitePalSupport;

/**
 * One sort order of the device list (scan_order, signal_strength, power_descending or
 * power_ascending). Exactly one row has state true: the active order.
 */
public class ListSortData extends LitePalSupport {
    private String name;
    private boolean state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
