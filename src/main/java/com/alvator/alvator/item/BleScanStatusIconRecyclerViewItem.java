package com.alvator.alvator.item;

/**
 * One status icon (storage, transportation or abnormal) in the icon grid of a detailed list row.
 */
public class BleScanStatusIconRecyclerViewItem {
    /** Drawable resource id of the icon. */
    private final int imageId;

    public BleScanStatusIconRecyclerViewItem(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }
}
