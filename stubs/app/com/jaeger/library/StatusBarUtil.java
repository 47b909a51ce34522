/*
 * Stand-in for Jaeger's StatusBarUtil (com.jaeger.library), which no registry serves: colours the
 * status bar of an activity whose root is a DrawerLayout.
 */
package com.jaeger.library;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.drawerlayout.widget.DrawerLayout;

public class StatusBarUtil {

    /**
     * Paints the status bar with color from the window itself, and keeps the drawer and its
     * content laid out below the bar instead of behind it.
     */
    public static void setColorNoTranslucentForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // A DrawerLayout that fits system windows asks to be laid out under the bar; undo that.
        drawerLayout.setFitsSystemWindows(false);
        drawerLayout.setSystemUiVisibility(drawerLayout.getSystemUiVisibility()
                & ~(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
    }
}
