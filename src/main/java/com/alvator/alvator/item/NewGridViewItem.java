package com.alvator.alvator.item;

/**
 * One grid tile: icon, content text, annotation text and whether the arrow button shows.
 */
public class NewGridViewItem {
    /** Drawable resource id of the icon. */
    private final int imageId;
    private final String contentText;
    private final String annotationText;
    private final boolean arrayButton;

    public NewGridViewItem(int imageId, String contentText, String annotationText, boolean arrayButton) {
        this.imageId = imageId;
        this.contentText = contentText;
        this.annotationText = annotationText;
        this.arrayButton = arrayButton;
    }

    public int getImageId() {
        return imageId;
    }

    public String getContentText() {
        return contentText;
    }

    public String getAnnotationText() {
        return annotationText;
    }

    public boolean isArrayButton() {
        return arrayButton;
    }
}
