package com.alvator.alvator.util;

import android.content.Context;

public class PxConverter {

    /**
     * Converts dp to pixels with the screen density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
