/*
 * Drives the device screen end to end under Robolectric against a simulated battery. setUp gives a
 * FakeBattery known values and starts it advertising. open() starts MainActivity, lets the phone's
 * clock run so the battery is listed, clicks the first row and builds AlvaTorActivity from the
 * intent that click started. Tests then change battery fields, advance time with phone.run, and
 * read every TextView under the scroll view through texts(), or inject raw notification frames
 * with notifyFrame. BleMessage is a shared singleton whose uniqueID and state are checked
 * directly, and tearDown shuts down the phone's update server after each test.
 */
package com.alvator.alvator.deviceActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvator.alvator.MainActivity;
import com.alvator.alvator.R;
import com.alvator.alvator.ble.BleGattCallback;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.stubs.FakeBattery;
import com.alvator.alvator.stubs.Phone;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The device screen opened from the main list, against a stand-in battery board. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private Phone phone;
    private FakeBattery battery;
    /**
     * Kept so a test can pause and resume the list screen around the device screen.
     */
    private ActivityController<MainActivity> main;
    private AlvaTorActivity screen;

    @Before
    public void setUp() throws Exception {
        // The Phone is created before the battery, and phone.run advances the simulated time that
        // every later step waits on.
        phone = new Phone();
        battery = new FakeBattery("AA:BB:CC:DD:EE:05", "BATAIR-0005");
        battery.hwMain = 3;
        battery.hwSub = 7;
        battery.swMain = 2;
        battery.swSub = 9;
        // Year as an offset from 2017 from bit 26, month from bit 22, day from bit 17; the screen
        // shows it as 2023-11-28.
        battery.productionDate = (2023 - 2017) << 26 | 11 << 22 | 28 << 17;
        battery.batteryType = 0;
        battery.cells = 4;
        // Only the first four entries matter while cells is 4; the rest fill out a group of
        // sixteen.
        battery.cellMv = new int[]{4101, 4102, 4103, 4104, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // Shown as 27°C, twenty below the raw value, as the 15 to -5°C case later confirms.
        battery.temperature = 47;
        // Displayed as 12.3, and the charge current of 4500 as 4.5.
        battery.dischargeCurrent = 12300;
        battery.chargeCurrent = 4500;
        battery.cycles = 77;
        battery.errorLogs = 5;
        battery.outages = 6;
        battery.overTemps = 7;
        battery.overVoltages = 8;
        battery.overDischarges = 9;
        battery.oemName = "ZetaCell";
        battery.startAdvertising(500);
    }

    @After
    public void tearDown() throws Exception {
        phone.updateServer.shutdown();
    }

    @Test
    public void tapOnListedBatteryShowsItsValuesAndBackListsAgain() throws Exception {
        // An id with bytes of 0x80 and above, whose decimal text is past the long range.
        byte[] id = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC, (byte) 0xDE, (byte) 0xF0};
        // The eight id bytes go in at offset 7 of the battery's unique id field.
        System.arraycopy(id, 0, battery.uniqueId, 7, 8);
        open();
        // The text the app derives from those id bytes, read from the shared BleMessage.
        assertEquals("A0B5C8897A0BC0F20", BleMessage.getInstance().uniqueID);
        View progress = screen.findViewById(R.id.wait_progress);
        // The wait indicator is hidden once the first round of answers has arrived.
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("ZetaCell", ((TextView) screen.findViewById(R.id.manufacturer_title)).getText().toString());
        List<String> shown = texts(screen.findViewById(R.id.scroll_view_linear));
        // Versions join main and sub numbers (3 and 7 give 3.7), and type 0 with four cells reads
        // LiHv 4S.
        for (String value : new String[]{"3.7", "2.9", "2023-11-28", "LiHv 4S", "4.101V", "4.104V", "27°C", "12.3", "4.5",
                "Cycles: 77", "Error log: 5", "Outages: 6", "Abnormal temperature: 7", "Overvoltage: 8", "Over-discharge: 9"}) {
            assertTrue(value + " in " + shown, shown.contains(value));
        }

        // Back: the link is dropped, the screen ends and the list fills again with fresh adverts.
        battery.soc = 63;
        screen.findViewById(R.id.nav_back).performClick();
        assertTrue(screen.isFinishing());
        phone.run(500);
        // The battery's private link field is cleared once the phone disconnects.
        assertNull(ReflectionHelpers.getField(battery, "link"));
        main.resume();
        phone.run(3000);
        ListView list = main.get().findViewById(R.id.ble_scan_list_view);
        // One entry shows the fresh advert was picked up after resuming, and it carries the new
        // charge of 63.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(63, ((BleScanListViewItem) list.getAdapter().getItem(0)).getPercentage());
    }

    @Test
    public void eachResponseUpdatesItsViewRefreshReadsAgainOtherFramesChangeNothing() throws Exception {
        open();
        battery.cells = 10;
        battery.cellMv[0] = 3901;
        battery.cellMv[9] = 3910;
        battery.temperature = 15;
        battery.oemName = "Other";
        battery.overDischarges = 11;
        phone.run(1000);
        List<String> shown = texts(screen.findViewById(R.id.scroll_view_linear));
        // Cell voltages and temperature are read again periodically, so these changes appear
        // within a second.
        assertTrue(shown.contains("3.901V") && shown.contains("-5°C"));
        // Type, counters and cell count are asked once, so they keep their old values until a
        // refresh.
        assertTrue(shown.contains("LiHv 4S") && shown.contains("Over-discharge: 9") && !shown.contains("3.910V"));
        assertEquals("ZetaCell", ((TextView) screen.findViewById(R.id.manufacturer_title)).getText().toString());

        // Refresh asks the once-only questions again; the new cell count selects the second group.
        battery.commands.clear();
        screen.findViewById(R.id.nav_refresh).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wait_progress).getVisibility());
        phone.run(2000);
        // 0x02, 0x04 and 0x16 are among the once-only requests sent again.
        assertTrue(battery.commands.containsAll(Arrays.asList(0x02, 0x04, 0x16)));
        assertEquals(View.GONE, screen.findViewById(R.id.wait_progress).getVisibility());
        shown = texts(screen.findViewById(R.id.scroll_view_linear));
        assertTrue(shown.contains("LiHv 10S") && shown.contains("Over-discharge: 11") && shown.contains("3.910V"));
        assertEquals("Other", ((TextView) screen.findViewById(R.id.manufacturer_title)).getText().toString());

        // A frame of a kind the app does not dispatch, and a refused write answer: nothing changes.
        notifyFrame(0x85, 'Q', 'Q', 'Q', 'Q', 'Q', 'Q');
        phone.run(50);
        // A 0x0D frame with payload 1 is a refused write answer, so no view may change.
        notifyFrame(0x0D, 1);
        phone.run(50);
        assertEquals(shown, texts(screen.findViewById(R.id.scroll_view_linear)));
        assertEquals("Other", ((TextView) screen.findViewById(R.id.manufacturer_title)).getText().toString());
        // An unasked OEM name is shown at once.
        notifyFrame(0x17, 2, 'X', 'Y');
        phone.run(50);
        assertEquals("XY", ((TextView) screen.findViewById(R.id.manufacturer_title)).getText().toString());

        // More than sixteen cells: the third group is asked for and every cell is shown.
        battery.cells = 20;
        // copyOf pads the array with zeros to 24 entries, so cells 17 to 20 fit.
        battery.cellMv = Arrays.copyOf(battery.cellMv, 24);
        battery.cellMv[19] = 3920;
        screen.findViewById(R.id.nav_refresh).performClick();
        phone.run(2000);
        assertTrue(texts(screen.findViewById(R.id.scroll_view_linear)).contains("3.920V"));
    }

    @Test
    public void batterySwitchedOffIsNoticedAndReconnectedWhenBack() throws Exception {
        open();
        battery.switchOff();
        // Twelve seconds off is long enough for the link to be seen as lost.
        phone.run(12000);
        assertFalse(BleMessage.getInstance().mBleState == BleMessage.BleState.COMMUNICATION);
        battery.commands.clear();
        battery.cellMv[0] = 3999;
        battery.switchOn();
        // The battery is only found again once it advertises anew.
        battery.startAdvertising(500);
        phone.run(20000);
        assertEquals(BleMessage.BleState.COMMUNICATION, BleMessage.getInstance().mBleState);
        // After reconnecting, the first command the battery receives is 0x00.
        assertEquals(Integer.valueOf(0x00), battery.commands.isEmpty() ? null : battery.commands.get(0));
        assertTrue(texts(screen.findViewById(R.id.scroll_view_linear)).contains("3.999V"));
    }

    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Long enough for the list's background harvest to have run its sessions on the battery.
        phone.run(10000);
        ListView list = main.get().findViewById(R.id.ble_scan_list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AlvaTorActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the list screen mirrors the launcher handing over to the new activity.
        main.pause();
        screen = Robolectric.buildActivity(AlvaTorActivity.class, intent).setup().get();
        phone.run(3000);
    }

    /** A notification on BA01 as the battery sends it: cmd, host bleID 0, payload, XORed with the MAC's last octet. */
    private void notifyFrame(int cmd, int... payload) {
        // Bytes 1 and 2 stay zero, the host bleID, and the payload starts at index 3.
        byte[] frame = new byte[3 + payload.length];
        frame[0] = (byte) cmd;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
        }
        for (int i = 0; i < frame.length; i++) {
            // The whole frame, command byte included, is XORed with 0x05, the last octet of the
            // battery's MAC.
            frame[i] ^= 0x05;
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                UUID.fromString("0000ba01-0000-1000-8000-00805f9b34fb"), 0, 0);
        characteristic.setValue(frame);
        // Feeds the frame straight to a new callback with no GATT object, as if the battery had
        // notified on BA01.
        new BleGattCallback().onCharacteristicChanged(null, characteristic);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Every TextView counts, hidden or not, and its text is kept exactly, so assertions must
        // match whole strings.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
