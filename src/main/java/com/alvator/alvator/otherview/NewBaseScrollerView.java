package com.alvator.alvator.otherview;

import android.graphics.drawable.Drawable;

/**
 * Content of one card loaded by NewDynLoadView: title, subtitle and image.
 */
public class NewBaseScrollerView {
    private final CharSequence title;
    private final CharSequence subtitle;
    private final Drawable image;

    public NewBaseScrollerView(CharSequence title, CharSequence subtitle, Drawable image) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public Drawable getImage() {
        return image;
    }
}
