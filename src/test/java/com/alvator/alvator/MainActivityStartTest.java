/*
 * Builds MainActivity once on a fresh Robolectric app and checks what a first launch stores. It
 * covers the "Set", "PluginSet" and "filter" preference defaults. It also checks four ListSortData
 * rows in a fixed order, with signal_strength the active one, matching SetModel's default sort.
 */
package com.alvator.alvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.alvator.alvator.appupdate.AppUpdater;
import com.alvator.alvator.database.ListSortData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void firstLaunchWritesDefaultsAndSeedsSortRows() {
        // Port 1 on loopback, so the update check that MainActivity starts goes nowhere off this
        // machine.
        AppUpdater.host = "http://127.0.0.1:1";
        Robolectric.buildActivity(MainActivity.class).setup();
        Context context = RuntimeEnvironment.getApplication();

        SharedPreferences set = context.getSharedPreferences("Set", Context.MODE_PRIVATE);
        assertTrue(set.getBoolean("ShockBool", false));
        assertFalse(set.getBoolean("BeepBool", true));
        assertTrue(set.getBoolean("ConciseBool", false));
        SharedPreferences plugin = context.getSharedPreferences("PluginSet", Context.MODE_PRIVATE);
        assertEquals("LiPo 4.20V", plugin.getString("chemistry", null));
        assertEquals("12345678", plugin.getString("password", null));
        assertEquals("BAir", context.getSharedPreferences("filter", Context.MODE_PRIVATE).getString("filterName", null));

        // The indexes below assume the rows come back in the order the first launch seeded them.
        List<ListSortData> rows = LitePal.findAll(ListSortData.class);
        assertEquals(4, rows.size());
        assertEquals("scan_order", rows.get(0).getName());
        assertEquals("signal_strength", rows.get(1).getName());
        assertTrue(rows.get(1).getState());
        assertEquals("power_descending", rows.get(2).getName());
        assertEquals("power_ascending", rows.get(3).getName());
    }
}
