/*
 * Inflates a layout with the LinearLayout as parent but not attached, so the parent only supplies
 * layout params and the caller must add the returned view. When a NewBaseScrollerView is given,
 * the layout's title, subtitle and image views are filled from its getters.
 */
package com.alvator.alvator.customizeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvator.alvator.R;

public class NewDynLoadView {
    public static View loadLinearLayout(Context mContext, LinearLayout mParent, int layoutId, NewBaseScrollerView baseCardInScrollerView) {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View newView = inflater.inflate(layoutId, mParent, false);
        // In this case the inflated layout must contain all three of these ids.
        if (baseCardInScrollerView != null) {
            TextView textTile = newView.findViewById(R.id.title);
            TextView textSubTile = newView.findViewById(R.id.subtitle);
            ImageView imageView = newView.findViewById(R.id.image);

            textTile.setText(baseCardInScrollerView.getTitle());
            textSubTile.setText(baseCardInScrollerView.getSubtitle());
            imageView.setImageDrawable(baseCardInScrollerView.getImage());

        }

        return newView;
    }

}
