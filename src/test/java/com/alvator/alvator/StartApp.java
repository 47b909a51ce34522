package com.alvator.alvator;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvator.alvator.stubs.FakeBattery;
import com.alvator.alvator.stubs.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher would, under Robolectric, with two stand-in batteries advertising,
 * then prints what the main screen shows. Run it with the README's start command; the test run
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        FakeBattery first = new FakeBattery("AA:BB:CC:DD:EE:01", "BATAIR-0001");
        FakeBattery second = new FakeBattery("AA:BB:CC:DD:EE:02", "BATAIR-0002");
        second.soc = 95;
        second.cycles = 40;
        first.startAdvertising(500);
        second.startAdvertising(500);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        phone.run(3000);
        System.out.println("== " + activity.getString(R.string.app_name) + ": "
                + ((TextView) activity.findViewById(R.id.pcs)).getText());
        ListView list = activity.findViewById(R.id.ble_scan_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            System.out.println("  " + String.join(" | ", texts));
        }
        phone.updateServer.shutdown();
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString().replace("\u0000", "").trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
