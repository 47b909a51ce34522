package com.alvator.alvator.item;

/**
 * One cell tile: its label, its voltage text and its background resource.
 */
public class CellsVoltageViewItem {
    private final String sort;
    private final String value;
    /** Drawable or colour resource id for the tile background. */
    private final int background;

    public CellsVoltageViewItem(String sort, String value, int background) {
        this.sort = sort;
        this.value = value;
        this.background = background;
    }

    public String getSort() {
        return sort;
    }

    public String getValue() {
        return value;
    }

    public int getBackground() {
        return background;
    }
}
