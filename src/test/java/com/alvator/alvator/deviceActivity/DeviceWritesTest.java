/*
 * Drives the device screen from MainActivity's scan list against a FakeBattery, and checks what
 * each write job leaves in the battery's fields, its command log and the toasts. open() must run
 * first in every test: it scans, taps the first list row, starts AlvaTorActivity from the intent
 * MainActivity fired, and lets the screen read the battery for 3 s of looper time. The helpers
 * then find the settings list, tap its rows, turn the wheel sheets and shake the battery, because
 * saved writes only go out after a shake. Phone.run passes looper time, and battery.commands
 * records in order each command that reached the battery.
 */
package com.alvator.alvator.deviceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alvator.alvator.MainActivity;
import com.alvator.alvator.R;
import com.alvator.alvator.adapter.SettingValueListViewAdapter;
import com.alvator.alvator.stubs.FakeBattery;
import com.alvator.alvator.stubs.Phone;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device screen's writing jobs (settings and save, plug-in initialisation, reset, voltage
 * calibration), from the app's start, against a stand-in battery.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceWritesTest {
    /**
     * Row of the settings list whose tap opens the calibration dialog, which holds the list of
     * voltages and the restore button.
     */
    private static final int CALIBRATION_ROW = 8;

    private Phone phone;
    private FakeBattery battery;
    private AlvaTorActivity activity;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        // Each test gets a fresh battery with this address and name; tests that need other battery
        // state set its fields before open().
        battery = new FakeBattery("AA:BB:CC:DD:EE:01", "BATAIR-0001");
    }

    @After
    public void tearDown() throws Exception {
        // Shuts the phone's update server so it does not outlive the test.
        phone.updateServer.shutdown();
    }

    /** Starts the app, taps the battery in the list and lets the device screen read it. */
    private void open() throws Exception {
        battery.startAdvertising(500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2 s of looper time let the scan list pick up the advertising battery before its first
        // row is clicked.
        phone.run(2000);
        ListView list = main.findViewById(R.id.ble_scan_list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric only records the activity that the row click starts, so the test builds
        // AlvaTorActivity itself from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(AlvaTorActivity.class, intent).setup().get();
        phone.run(3000);
    }

    private ListView settingList() {
        ViewGroup cards = activity.findViewById(R.id.scroll_view_linear);
        // Walks the cards and returns the first ListView backed by SettingValueListViewAdapter;
        // any other ListView is passed over, and finding none fails the test.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View child = cards.getChildAt(i);
            if (child instanceof ListView && ((ListView) child).getAdapter() instanceof SettingValueListViewAdapter) {
                return (ListView) child;
            }
        }
        throw new AssertionError("no setting list");
    }

    private String rowValue(int row) {
        ListView list = settingList();
        // Builds a fresh row view from the adapter, so the text reflects the adapter's current
        // values rather than a view that may not have been redrawn.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.setting_value)).getText().toString();
    }

    private Dialog tapRow(int row) {
        ListView list = settingList();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The dialog that the row opens becomes Robolectric's latest dialog, which is what callers
        // use.
        return ShadowDialog.getLatestDialog();
    }

    /** Turns the open wheel sheet to value and confirms. */
    private static void pick(String value) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        WheelPicker wheel = sheet.findViewById(R.id.value);
        // Selects value by its index in the wheel's data; a value missing from the wheel gives
        // index -1.
        wheel.setSelectedItemPosition(wheel.getData().indexOf(value));
        sheet.findViewById(R.id.confirm_button).performClick();
    }

    /** Edits self-discharge days to 7 and transport mode to 1, then taps save. */
    private void editAndSave() {
        tapRow(3);
        pick("7");
        tapRow(5);
        pick("1");
        // Rows 3 and 5 each open a wheel sheet that pick confirms, so each tap must come before
        // its pick; save then leaves a waiting dialog open.
        activity.findViewById(R.id.nav_save).performClick();
    }

    /** The battery is shaken while the screen waits for it, then set down. */
    private void shake() throws Exception {
        // 2 s of waiting come first so the shake arrives while the save is already pending; the 4
        // s of shaking then give the screen time to notice it before the battery is set down.
        phone.run(2000);
        battery.shake = 1;
        phone.run(4000);
        battery.shake = 0;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The battery's first cell changes; the screen shows it once it reads the battery again. */
    private void assertReadsAgain(int cellMv) throws Exception {
        battery.cellMv[0] = cellMv;
        phone.run(3000);
        // Locale.ROOT keeps the decimal point a dot whatever the default locale, so 3911 mV is
        // looked for as "3.911V".
        String shown = String.format(Locale.ROOT, "%.3fV", cellMv / 1000.0);
        assertTrue(DeviceScreenTest.texts(activity.findViewById(R.id.scroll_view_linear)).contains(shown));
    }

    @Test
    public void settingsChosenOnTheWheelAreWrittenAfterAShake() throws Exception {
        open();
        // Row 3 starts at the battery's 3 days, so reading 7 afterwards proves the wheel changed
        // it.
        assertEquals("3", rowValue(3));
        editAndSave();
        assertEquals("7", rowValue(3));
        assertEquals("1", rowValue(5));
        // The rows show the new values before the battery has them; the dialog that is still open
        // is the wait for the shake.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shake();
        assertEquals(7, battery.selfDischargeDays);
        assertEquals(1, battery.transport);
        // The recharge current was not edited and must still be 1000 after the write.
        assertEquals(1000, battery.rechargeCurrent);
        assertEquals(activity.getString(R.string.sent_successfully), toast());
    }

    @Test
    public void nothingIsWrittenWhenTheBatteryIsNotShakenInTime() throws Exception {
        open();
        editAndSave();
        Dialog progress = ShadowDialog.getLatestDialog();
        // 31 s of looper time with no shake must close the waiting dialog on its own.
        phone.run(31000);
        assertFalse(progress.isShowing());
        // Neither 0x0C nor 0x24 may appear in the command log, and the days stay at 3.
        assertFalse(battery.commands.contains(0x0C));
        assertFalse(battery.commands.contains(0x24));
        assertEquals(3, battery.selfDischargeDays);
        // Afterwards the screen must still pick up a changed cell voltage.
        assertReadsAgain(3911);
    }

    @Test
    public void refusedWritesAreReported() throws Exception {
        open();
        // With writes refused, 0x0C still reaches the battery, but the days stay at 3 and the
        // failure toast shows.
        battery.refuseWrites = true;
        editAndSave();
        shake();
        assertTrue(battery.commands.contains(0x0C));
        assertEquals(3, battery.selfDischargeDays);
        assertEquals(activity.getString(R.string.failed_to_send), toast());

        // A refused erase of the calibration is reported too, and the screen reads on after it.
        ShadowToast.reset();
        // Clearing the toast log first makes the assert below see only the erase's toast; the
        // restore button sits in the dialog opened by the calibration row.
        tapRow(CALIBRATION_ROW).findViewById(R.id.id_3_restore_2_default).performClick();
        shake();
        assertTrue(battery.commands.contains(0xBC));
        assertEquals(activity.getString(R.string.failed_to_send), toast());
        assertReadsAgain(3922);
    }

    @Test
    public void anUninitialisedBatteryIsInitialisedFromThePluginSheet() throws Exception {
        // With init = 1 the screen opens the plug-in sheet by itself once it has read the battery,
        // so the latest dialog after open() is that sheet.
        battery.init = 1;
        open();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet starts at LiPo 4.20V before any choice is made.
        assertEquals("LiPo 4.20V", ((TextView) sheet.findViewById(R.id.chemistry_value)).getText().toString());
        sheet.findViewById(R.id.chemistry_v).performClick();
        pick("LiFe 3.65V");
        sheet.findViewById(R.id.cells_v).performClick();
        pick("4S");
        assertEquals("4S", ((TextView) sheet.findViewById(R.id.cells_value)).getText().toString());
        ((TextView) sheet.findViewById(R.id.manufacturer_e_t)).setText("Acme");
        ((TextView) sheet.findViewById(R.id.capacity_e_t)).setText("2200");
        sheet.findViewById(R.id.save_button).performClick();
        // 5 s of looper time let the initialisation reach the battery.
        phone.run(5000);

        assertEquals(activity.getString(R.string.initialization_successful), toast());
        assertFalse(sheet.isShowing());
        // LiFe 3.65V arrives as battery type 3 with a full charge of 3650 mV, 4S arrives as 4
        // cells, and the typed capacity of 2200 arrives as 220, a tenth of it.
        assertEquals(3, battery.batteryType);
        assertEquals(4, battery.cells);
        assertEquals(220, battery.capacity);
        assertEquals("Acme", battery.oemName);
        assertEquals(3650, battery.oemFullChargeMv);
        // Initialisation also sets the battery's password.
        assertEquals("12345678", new String(battery.password));
        // The choices are also kept in the PluginSet preferences, and initStatus ends at 0.
        SharedPreferences prefs = activity.getSharedPreferences("PluginSet", 0);
        assertEquals("LiFe 3.65V", prefs.getString("chemistry", null));
        assertEquals("4S", prefs.getString("cells", null));
        assertEquals("Acme", prefs.getString("manufacturer", null));
        assertEquals(0, activity.initStatus);
    }

    @Test
    public void anEmptyFieldInThePluginSheetSendsNothing() throws Exception {
        battery.init = 1;
        open();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.capacity_e_t)).setText(" ");
        // A capacity of a single space counts as an empty field: the warning toast shows, the
        // sheet stays open, and neither 0x86 nor 0xB0 reaches the battery.
        sheet.findViewById(R.id.save_button).performClick();
        phone.run(2000);
        assertEquals(activity.getString(R.string.please_fill_in_all_fields), toast());
        assertTrue(sheet.isShowing());
        assertFalse(battery.commands.contains(0x86));
        assertFalse(battery.commands.contains(0xB0));
    }

    @Test
    public void clearDataTakesTheL1PrivilegeThenErasesTheStorage() throws Exception {
        open();
        activity.findViewById(R.id.clear_data_b).performClick();
        shake();
        // indexOf gives the first occurrence or -1, so the first 0x80 must exist and come before
        // the first 0xE2.
        int privilege = battery.commands.indexOf(0x80);
        assertTrue(privilege >= 0);
        assertTrue(battery.commands.indexOf(0xE2) > privilege);
        assertEquals(activity.getString(R.string.sent_successfully), toast());
    }

    @Test
    public void voltagesAreCalibratedAndTheCalibrationErased() throws Exception {
        open();
        ListView rows = tapRow(CALIBRATION_ROW).findViewById(R.id.calibration_setting_lv);
        // The calibration dialog lists six rows.
        assertEquals(6, rows.getAdapter().getCount());
        ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.value)).setText("4150");
        // Only the first row is changed, to 4150; confirming sends it without a shake, and the
        // second cell keeps 4200.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        phone.run(2000);
        assertEquals(4150, battery.cellMv[0]);
        assertEquals(4200, battery.cellMv[1]);
        assertEquals(activity.getString(R.string.sent_successfully), toast());

        ShadowToast.reset();
        // Clearing the log makes indexOf below find this erase and not an earlier command.
        battery.commands.clear();
        tapRow(CALIBRATION_ROW).findViewById(R.id.id_3_restore_2_default).performClick();
        shake();
        // A further 3 s after the shake give the phone time to reconnect and read the battery
        // again.
        phone.run(3000);
        assertEquals(activity.getString(R.string.sent_successfully), toast());
        // The erase, then the phone's unbind, then a new connection that reads the battery again.
        int erase = battery.commands.indexOf(0xBC);
        assertTrue(erase >= 0);
        // The command right after 0xBC in the log must be 0x00.
        assertEquals(0x00, (int) battery.commands.get(erase + 1));
        assertTrue(battery.commands.subList(erase, battery.commands.size()).contains(0x02));
        assertTrue(battery.bound);
    }
}
