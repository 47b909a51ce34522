package com.alvator.alvator;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.database.ListSortData;
import com.alvator.alvator.database.ScanFilterData;
import com.alvator.alvator.deviceActivity.AlvaTorActivity;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.stubs.FakeBattery;
import com.alvator.alvator.stubs.Phone;
import com.alvator.alvator.util.UpdateDataUtil;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

/** The main screen as the app runs it, from MainActivity's start, with stand-in batteries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String MAC1 = "AA:BB:CC:DD:EE:01", MAC2 = "AA:BB:CC:DD:EE:02", MAC3 = "AA:BB:CC:DD:EE:03";
    private Phone phone;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();
        phone.updateServer.shutdown();
    }

    /** Starts the app as in a new process: BleMessage and UpdateDataUtil are process-wide singletons. */
    private void start() throws Exception {
        ReflectionHelpers.setStaticField(BleMessage.class, "mBleMessage", null);
        ReflectionHelpers.setStaticField(UpdateDataUtil.class, "mUpdateDataUtil", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        phone.run(1000);
    }

    private static boolean scanning() {
        return !shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getActiveScans().isEmpty();
    }

    /** A battery that starts advertising every 500 ms, once the app's scan (a worker thread) runs. */
    private static FakeBattery battery(String mac, int soc, int rssi) throws InterruptedException {
        for (int i = 0; i < 100 && !scanning(); i++) {
            Thread.sleep(5);
        }
        FakeBattery battery = new FakeBattery(mac, "BATAIR-" + mac.substring(15));
        battery.soc = soc;
        battery.rssi = rssi;
        battery.startAdvertising(500);
        return battery;
    }

    private ListView list() {
        return activity.findViewById(R.id.ble_scan_list_view);
    }

    private List<String> listed() {
        List<String> macs = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            macs.add(((BleScanListViewItem) list().getAdapter().getItem(i)).getBleMAC());
        }
        return macs;
    }

    private String pcs() {
        return ((TextView) activity.findViewById(R.id.pcs)).getText().toString();
    }

    private long[] vibration() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    private <T extends View> T drawer(int id) {
        return ((NavigationView) activity.findViewById(R.id.navigation_view)).getHeaderView(0).findViewById(id);
    }

    private static void click(ListView view, int position) {
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Rows: 0 scan_order, 1 signal_strength, 2 power_descending, 3 power_ascending. */
    private void sortBy(int row) throws InterruptedException {
        click(drawer(R.id.list_sort_view), row);
        phone.run(1000);
    }

    private static String dialog() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.universal_content)).getText().toString();
    }

    // Job 2: the scan lists every battery in concise rows, with the count.
    @Test
    public void scanListsBatteriesWithCount() throws Exception {
        start();
        FakeBattery first = battery(MAC1, 80, -60);
        FakeBattery second = battery(MAC2, 95, -60);
        phone.run(1000);
        assertEquals(Arrays.asList(MAC1, MAC2), listed());
        assertEquals("2 Pcs", pcs());
        View row = list().getAdapter().getView(1, null, list());
        assertEquals("95", ((TextView) row.findViewById(R.id.percentage_t_v)).getText().toString());
        assertEquals("BATAIR-02", ((TextView) row.findViewById(R.id.name_t_v)).getText().toString().trim());
        assertNull(row.findViewById(R.id.voltage_t_v));
        assertNull(ShadowDialog.getLatestDialog());    // location services on: no dialog

        // Short adverts, cut off inside the capacity, leave the battery's row as the last full one,
        // and the other battery's row still follows its adverts.
        second.cut = 30;
        second.soc = 40;
        first.soc = 70;
        phone.run(1500);
        row = list().getAdapter().getView(1, null, list());
        assertEquals("95", ((TextView) row.findViewById(R.id.percentage_t_v)).getText().toString());
        assertEquals("BATAIR-02", ((TextView) row.findViewById(R.id.name_t_v)).getText().toString().trim());
        row = list().getAdapter().getView(0, null, list());
        assertEquals("70", ((TextView) row.findViewById(R.id.percentage_t_v)).getText().toString());
    }

    // Job 3: sort orders (signal strength swaps only for more than 15 dB; scan order keeps the list),
    // display mode, beep and vibrate switches apply and are kept.
    @Test
    public void drawerChoicesApplyAndAreKept() throws Exception {
        start();
        battery(MAC1, 70, -90);
        battery(MAC2, 50, -70);
        battery(MAC3, 90, -60);
        phone.run(1000);
        assertEquals(Arrays.asList(MAC2, MAC3, MAC1), listed());    // signal_strength, the default
        activity.findViewById(R.id.drawer_layout_image_view).performClick();
        sortBy(2);
        assertEquals(Arrays.asList(MAC3, MAC1, MAC2), listed());    // power_descending
        sortBy(0);
        assertEquals(Arrays.asList(MAC3, MAC1, MAC2), listed());    // scan_order
        drawer(R.id.detailed_r_l).performClick();
        ((Switch) drawer(R.id.beep_switch)).setChecked(true);
        ((Switch) drawer(R.id.shock_switch)).setChecked(false);
        sortBy(3);
        assertEquals(Arrays.asList(MAC2, MAC1, MAC3), listed());    // power_ascending
        assertNotNull(list().getAdapter().getView(0, null, list()).findViewById(R.id.voltage_t_v));

        // The next start of the app shows the kept choices.
        controller.pause().stop().destroy();
        start();
        assertTrue(((Switch) drawer(R.id.beep_switch)).isChecked());
        assertFalse(((Switch) drawer(R.id.shock_switch)).isChecked());
        assertTrue(LitePal.findAll(ListSortData.class).get(3).getState());
        assertEquals(Arrays.asList(MAC2, MAC1, MAC3), listed());
        assertNotNull(list().getAdapter().getView(0, null, list()).findViewById(R.id.voltage_t_v));
    }

    // Job 3: keyword filter on; keywords found in adverts are offered; the chosen one filters and is kept.
    @Test
    public void keywordFilterShowsOnlyTheChosenKeyword() throws Exception {
        start();
        battery(MAC1, 80, -60);
        battery(MAC2, 80, -60).keyword = "AB";
        phone.run(1000);
        activity.findViewById(R.id.drawer_layout_image_view).performClick();
        ((Switch) drawer(R.id.keyword_filtering_switch)).setChecked(true);
        ListView keywords = drawer(R.id.keyword_list_view);
        assertEquals(View.VISIBLE, keywords.getVisibility());
        assertEquals(2, keywords.getAdapter().getCount());
        assertEquals("AB", ((ScanFilterData) keywords.getAdapter().getItem(1)).getFilterName());
        phone.run(1000);
        assertEquals(Arrays.asList(MAC1), listed());    // "BAir", the default keyword
        click(keywords, 1);
        phone.run(1000);
        assertEquals(View.VISIBLE, list().getVisibility());
        assertEquals(Arrays.asList(MAC2), listed());
        assertEquals("AB", activity.getSharedPreferences("filter", Context.MODE_PRIVATE).getString("filterName", null));
        assertTrue(activity.getSharedPreferences("Set", Context.MODE_PRIVATE).getBoolean("KeywordBool", false));
    }

    // Job 4: a shaken battery moves to the top and vibrates and beeps once, as the switches say.
    @Test
    public void shakenBatteryMovesToTopAndAlertsOnce() throws Exception {
        List<ShadowMediaPlayer> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played.add(shadow));
        ((AudioManager) phone.app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        start();
        FakeBattery first = battery(MAC1, 80, -60);
        FakeBattery second = battery(MAC2, 80, -60);
        ((Switch) drawer(R.id.beep_switch)).setChecked(true);
        phone.run(1000);
        second.shake = 1;
        phone.run(2000);
        assertEquals(MAC2, listed().get(0));
        assertArrayEquals(new long[]{500, 100}, vibration());
        assertEquals(1, played.size());
        assertEquals(Uri.parse("android.resource://com.alvator.alvator/" + R.raw.sound), played.get(0).getSourceUri());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, played.get(0).getState());

        ShadowVibrator.reset();
        phone.run(3000);    // still shaken: no new alert
        assertNull(vibration());
        assertEquals(1, played.size());

        ((Switch) drawer(R.id.shock_switch)).setChecked(false);
        first.connect = 1;    // connected counts as active too
        phone.run(2000);
        assertEquals(MAC1, listed().get(0));
        assertNull(vibration());
        assertEquals(2, played.size());
    }

    // Alert: a newly shaken battery alerts even when a battery shaken before is listed after it.
    @Test
    public void newShakenBatteryAlertsWhileAnotherStaysShaken() throws Exception {
        start();
        FakeBattery first = battery(MAC1, 50, -60);
        FakeBattery second = battery(MAC2, 60, -60);
        FakeBattery third = battery(MAC3, 90, -60);
        sortBy(2);    // power_descending
        first.shake = 1;
        phone.run(2000);
        second.shake = 1;
        phone.run(2000);
        second.shake = 0;    // the first stays shaken and is now sorted below the third
        phone.run(2000);
        ShadowVibrator.reset();
        third.shake = 1;
        phone.run(2000);
        assertEquals(Arrays.asList(MAC3, MAC2, MAC1), listed());
        assertArrayEquals(new long[]{500, 100}, vibration());
    }

    // Job 5: a battery not seen for a whole 15 s round leaves the list; Bluetooth off is switched on.
    @Test
    public void batteryNoLongerSeenIsPruned() throws Exception {
        start();
        battery(MAC1, 80, -60);
        FakeBattery gone = battery(MAC2, 80, -60);
        phone.run(1000);
        gone.switchOff();
        phone.run(12000);
        assertEquals(Arrays.asList(MAC1, MAC2), listed());
        phone.run(17000);
        assertEquals(Arrays.asList(MAC1), listed());
        // Time for the harvest's failed tries on the switched-off battery to stop the list's scan,
        // which must run again: the battery found after Bluetooth comes back is listed below.
        phone.run(20000);
        assertEquals(Arrays.asList(MAC1), listed());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phone.run(15000);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(activity.getString(R.string.turn_on_bluetooth_successfully), ShadowToast.getTextOfLatestToast());
        battery(MAC3, 80, -60);
        phone.run(2000);
        assertEquals(Arrays.asList(MAC1, MAC3), listed());
    }

    // Job 10: a tap stops the scan and opens the battery with the nine extras; back, it scans again.
    @Test
    public void tapOpensBatteryAndListFillsAgainOnReturn() throws Exception {
        // The update server answers after the tap, with a page that is not the update JSON.
        phone.updateServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("<html>").setHeadersDelay(8, TimeUnit.SECONDS);
            }
        });
        start();
        FakeBattery battery = battery(MAC1, 64, -60);
        battery.carrierId = 3;
        battery.init = 1;
        phone.run(1000);
        click(list(), 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlvaTorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(MAC1, intent.getStringExtra("BLE_MAC"));
        assertEquals("BATAIR-01", intent.getStringExtra("BLE_NAME").trim());
        assertEquals(5000, intent.getIntExtra("CAPACITY", -1));
        assertEquals(3, intent.getIntExtra("CARRIER_ID", -1));
        assertEquals("BAir", intent.getStringExtra("FILTER_VALUE"));
        assertEquals(64, intent.getIntExtra("ELECTRICITY", -1));
        assertEquals(1, intent.getIntExtra("INIT_STATUS", -1));
        assertEquals(0, intent.getIntExtra("ASSEMBLY_PROPERTIES", -1));
        assertEquals(6, intent.getIntExtra("CELL", -1));
        assertFalse(scanning());

        // The device screen, on back: disconnect, scan(false), finish.
        controller.pause().stop();
        activity.bleMessage.scan(false);
        battery.soc = 33;
        controller.restart().resume();
        phone.run(2000);
        assertEquals("1 Pcs", pcs());
        assertEquals(33, ((BleScanListViewItem) list().getAdapter().getItem(0)).getPercentage());
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            phone.run(50);
        }
        assertEquals(activity.getString(R.string.network_data_anomaly), ShadowToast.getTextOfLatestToast());
    }

    // Job 6: permissions asked through the dispatcher; a denial is explained; the grant starts the scan.
    @Test
    public void permissionsAskedDeniedExplainedThenGrantedScan() throws Exception {
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(phone.app).denyPermissions(asked);
        start();
        assertEquals(activity.getString(R.string.location_services_content), dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_text_view).performClick();
        assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Storage granted but not location: no scan.
        shadowOf(phone.app).grantPermissions(asked[1], asked[2]);
        activity.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.location_permission_statement), dialog());
        phone.run(2000);
        assertFalse(scanning());

        shadowOf(phone.app).grantPermissions(asked);
        activity.onRequestPermissionsResult(1, asked, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        phone.run(2000);
        battery(MAC1, 80, -60);
        phone.run(1000);
        assertEquals(Arrays.asList(MAC1), listed());
    }

    // Job 7: with location services off, the scan offers the location settings.
    @Test
    public void gpsOffOffersLocationSettings() throws Exception {
        shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertEquals(activity.getString(R.string.location_services_content), dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.right_text_view).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
