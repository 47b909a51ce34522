package com.alvator.alvator.otherview;

import android.graphics.drawable.Drawable;

/**
 * The card model of customizeView, under the name this package's NewDynLoadView uses.
 */
public class NewBaseScrollerView extends com.alvator.alvator.customizeView.NewBaseScrollerView {

    public NewBaseScrollerView(CharSequence title, CharSequence subtitle, Drawable image) {
        super(title, subtitle, image);
    }
}
