/*
 * Checks that the main screen's background harvest connects to each listed battery and stores what
 * it reports in one DeviceData row per MAC. The first test lets MainActivity run the harvest over
 * two advertising batteries. The second drives UpdateDataUtil directly through harvest and
 * harvests one battery again after changing its values. The third opens a battery while a harvest
 * is connected and checks that the harvest gives way. assertRow finds rows by deviceMAC and
 * demands exactly one, so a duplicate row fails as surely as a wrong value.
 */
package com.alvator.alvator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.database.DeviceData;
import com.alvator.alvator.deviceActivity.AlvaTorActivity;
import com.alvator.alvator.stubs.FakeBattery;
import com.alvator.alvator.stubs.Phone;
import com.alvator.alvator.util.UpdateDataUtil;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's background harvest of what each listed battery reports into DeviceData. */
@RunWith(RobolectricTestRunner.class)
public class HarvestTest {
    private Phone phone;
    private FakeBattery first;
    private FakeBattery second;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        first = new FakeBattery("AA:BB:CC:DD:EE:01", "BATAIR-0001");
        // The stronger signal puts this battery at list position 0 under the default
        // signal-strength sort, which is the row the third test clicks.
        first.rssi = -50;
        second = new FakeBattery("AA:BB:CC:DD:EE:02", "BATAIR-0002");
        second.rssi = -80;
        second.hwMain = 2;
        second.batteryType = 3;
        second.cells = 4;
        second.cycles = 40;
        second.storageMv = 3600;
        second.oemName = "Voltix";
    }

    @After
    public void tearDown() throws Exception {
        phone.updateServer.shutdown();
    }

    @Test
    public void mainScreenHarvestsEachListedBatteryIntoItsOwnRow() throws Exception {
        first.startAdvertising(500);
        second.startAdvertising(500);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Twelve seconds of phone time leave room for both batteries to be harvested.
        phone.run(12000);

        assertRow(first, "1.0.1.0", "LiPo 6S", "12cyc", 3800, "AlvaTor");
        assertRow(second, "2.0.1.0", "LiFe 4S", "40cyc", 3600, "Voltix");
        assertEquals(2, LitePal.findAll(DeviceData.class).size());
    }

    @Test
    public void aBatteryHarvestedAgainKeepsItsOneRowUpdated() throws Exception {
        // With no MainActivity, nothing has set up the database or BleMessage, so both are
        // initialised here before UpdateDataUtil uses them.
        LitePal.initialize(phone.app);
        BleMessage.getInstance().init(phone.app);
        harvest(first);
        harvest(second);
        first.cycles = 13;
        first.oemName = "Renamed";
        harvest(first);

        assertRow(first, "1.0.1.0", "LiPo 6S", "13cyc", 3800, "Renamed");
        assertRow(second, "2.0.1.0", "LiFe 4S", "40cyc", 3600, "Voltix");
        assertEquals(2, LitePal.findAll(DeviceData.class).size());
    }

    @Test
    public void openingABatteryMidSessionStopsTheHarvestAndTheDeviceScreenConnects() throws Exception {
        first.startAdvertising(500);
        second.startAdvertising(500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits, up to 100 steps of 50 ms, until the harvest has a battery connected, so the tap
        // lands mid-session.
        for (int i = 0; i < 100 && BleMessage.getInstance().mBleState != BleMessage.BleState.COMMUNICATION; i++) {
            phone.run(50);
        }
        // False while a session is in progress; harvest waits for it to turn true as the sign that
        // a session ended.
        assertFalse(UpdateDataUtil.getInstance().updateDataBoolean);
        ListView list = main.findViewById(R.id.ble_scan_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Robolectric.buildActivity(AlvaTorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The device screen's transportation query reaches the battery (given up to two
        // connection timeouts' time); the harvest never takes the next one.
        for (int i = 0; i < 400 && !first.commands.contains(0x26); i++) {
            phone.run(50);
        }
        assertTrue(first.commands.contains(0x26));
        phone.run(5000);
        assertTrue(second.commands.isEmpty());
    }

    /** One session of UpdateDataUtil on the battery, run until it ends by itself. */
    private void harvest(FakeBattery battery) throws Exception {
        UpdateDataUtil util = UpdateDataUtil.getInstance();
        util.UpdateData(battery.name, battery.mac, battery.capacity, new Handler(Looper.getMainLooper()));
        // Up to 200 steps of 50 ms of phone time for the session to end by itself.
        for (int i = 0; i < 200 && !util.updateDataBoolean; i++) {
            phone.run(50);
        }
        assertTrue(util.updateDataBoolean);
        assertFalse(util.updateDataUtilHandler.hasCallbacks(util.updateDataUtilRunnable));    // polling stopped
    }

    private static void assertRow(FakeBattery battery, String version, String type, String cycles,
                                  int userStorageMv, String brand) {
        // Looked up by MAC; exactly one row must exist, so a second harvest that inserted instead
        // of updating fails here.
        List<DeviceData> rows = LitePal.where("deviceMAC = ?", battery.mac).find(DeviceData.class);
        assertEquals(1, rows.size());
        DeviceData row = rows.get(0);
        assertEquals(version, row.getMainHardwareVersion());
        assertEquals(type, row.getBatteryType());
        assertEquals(battery.cells, row.getCells());
        assertEquals(cycles, row.getCycles());
        assertEquals(userStorageMv, row.getUserStorageVoltage());
        assertEquals(brand, row.getBrand());
    }
}
