/*
 * Shows two of the device screen's dialogs on a bare AppCompatActivity: SettingValueDialog's wheel
 * values for a decimal range, and WaitingDialog's end check when the activity pauses just as the
 * answer arrives.
 */
package com.alvator.alvator.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The device screen's value wheel and waiting dialog, shown as the screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDialogsTest {
    /**
     * One started activity per test, which owns both dialogs.
     */
    private final ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();

    @Test
    public void aRangeInTenthsEndsAtItsMaximum() {
        SettingValueDialog dialog = new SettingValueDialog(controller.get(), "", 0.0, 0.3, 0.1, 1, 0, "", v -> { });
        // Adding 0.1 three times in doubles gives 0.30000000000000004, just above 0.3, yet the
        // wheel must still end at "0.3", with four values in all.
        assertEquals(Arrays.asList("0.0", "0.1", "0.2", "0.3"), dialog.getWheelPicker().getData());
    }

    @Test
    public void theEndIsReportedWhenTheScreenIsLeftAsTheAnswerArrives() {
        List<String> calls = new ArrayList<>();
        // A one-element array, so the lambdas can change and read the end flag.
        boolean[] end = {false};
        new WaitingDialog().show(controller.get().getSupportFragmentManager(), 0, () -> end[0], () -> calls.add("ok"), () -> calls.add("err"));
        // The answer arrives and the user leaves the screen just as the next check falls due.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            end[0] = true;
            controller.pause();
        }, 1000);
        // Three seconds of looper time run the delayed task and the checks around it; the first
        // callback must be the success one, not the error one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("ok", calls.get(0));
    }
}
