/*
 * Inflates a card layout for a LinearLayout and, when a NewBaseScrollerView is given, copies its
 * title, subtitle and image into the card's views. The view is not added to root, so the caller
 * attaches it.
 */
package com.alvator.alvator.otherview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvator.alvator.R;

public class NewDynLoadView {
    public static View loadLinearLayout(Context context,
                                        LinearLayout root,
                                        int mainLayout,
                                        NewBaseScrollerView baseCardInScrollerView) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        //inflates the layout with root's layout params, without attaching it
        view = inflater.inflate(mainLayout, root, false);
        // With a non-null model, the layout must contain views with ids title, subtitle and image;
        // otherwise findViewById returns null and the setter call throws.
        if (baseCardInScrollerView!=null){
            TextView title = view.findViewById(R.id.title);
            TextView subtitle = view.findViewById(R.id.subtitle);
            ImageView image = view.findViewById(R.id.image);
            title.setText(baseCardInScrollerView.getTitle());
            subtitle.setText(baseCardInScrollerView.getSubtitle());
            image.setImageDrawable(baseCardInScrollerView.getImage());
        }

        return view;
    }

}
