/*
 * Runs the upgrade behind nav_upgrade end to end: a MockWebServer at Downloader.host answers the
 * OTA list and Firmware.zip, and a FakeBattery is flashed through its bootloader. askForUpgrade
 * scans, opens the battery, waits for hardwareInformation and taps nav_upgrade. offerUpgrade also
 * serves a zipped hex image and waits for the UniversalDialog offer. The tests then confirm or
 * cancel the offer and check the battery's flash, its command log and whether the screen goes back
 * to reading it; waitFor alternates looper time with real sleeps throughout.
 */
package com.alvator.alvator.deviceActivity;

import static com.alvator.alvator.FirmwareFiles.hex;
import static com.alvator.alvator.FirmwareFiles.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alvator.alvator.MainActivity;
import com.alvator.alvator.R;
import com.alvator.alvator.dialog.UniversalDialog;
import com.alvator.alvator.stubs.FakeBattery;
import com.alvator.alvator.stubs.Phone;
import com.alvator.alvator.util.Downloader;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * nav_upgrade on the device screen, opened from the main list: the firmware list and Firmware.zip come
 * from a stand-in firmware server, and the stand-in battery is flashed through its bootloader.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpgradeTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * 1024 bytes of image data, filled in setUp with i * 7 cut to a byte, so every offset has a
     * known value.
     */
    private final byte[] data = new byte[1024];
    private byte[] firmwareZip;
    private Phone phone;
    private FakeBattery battery;
    private AlvaTorActivity activity;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        phone = new Phone();
        battery = new FakeBattery("AA:BB:CC:DD:EE:01", "BATAIR-0001");
        // With appId 7 the offer must come from the second list entry; the first entry's model 3,
        // with its higher version, must be passed over.
        battery.appId = 7;
        // Another model comes first; the battery's model is its application id, listed newer than its 1.0.1.0.
        String list = "{\"downloadList\":[{\"model\":\"3\",\"informationEn\":\"Other\",\"firmwareUrl\":\"https://firmware.example/x.zip\",\"versionNumber\":\"9.9.9.9\"},"
                + "{\"model\":\"7\",\"information\":\"\",\"informationEn\":\"Faster balancing\","
                + "\"firmwareUrl\":\"https://firmware.example/down/AlvaTorOTA/Firmware.zip\",\"versionNumber\":\"1.0.2.0\"}]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Only the list path is answered, plus the zip path once firmwareZip is set; every
                // other request gets 404.
                if (r.getPath().equals("/down/AlvaTorOTA/alvaTor_OTA.json")) return new MockResponse().setBody(list);
                if (r.getPath().equals("/down/AlvaTorOTA/Firmware.zip") && firmwareZip != null) return new MockResponse().setBody(new Buffer().write(firmwareZip));
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Downloader.host sends the app's downloads to this server; tearDown sets it back to null.
        Downloader.host = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        Downloader.host = null;
        server.shutdown();
        phone.updateServer.shutdown();
    }

    /** Passes main-looper time at about the pace of real time, which UpgradeBleOTADialog's clock reads. */
    private void waitFor(BooleanSupplier condition, long ms) throws Exception {
        // Each step gives 100 ms of looper time and sleeps 90 ms, so a 5000 ms bound allows 50
        // steps; the final assert fails the test if the condition still does not hold.
        for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) {
            phone.run(100);
            Thread.sleep(90);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean toast(int text) {
        // True if any toast so far showed the string with this id.
        return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(text));
    }

    /** Opens the battery from the main list, waits for its hardware information and asks for the upgrade. */
    private void askForUpgrade() throws Exception {
        battery.startAdvertising(500);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.ble_scan_list_view);
        // The main list must show the one advertising battery before its row is clicked.
        waitFor(() -> list.getAdapter().getCount() == 1, 5000);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(AlvaTorActivity.class, intent).setup().get();
        // nav_upgrade is only tapped once the screen has the battery's hardware information.
        waitFor(() -> activity.hardwareInformation != null, 5000);
        activity.findViewById(R.id.nav_upgrade).performClick();
    }

    /** Asks for the upgrade with hex served in Firmware.zip; the offer shows the list's information. */
    private UniversalDialog offerUpgrade(byte[] hex) throws Exception {
        firmwareZip = zip(hex);
        askForUpgrade();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UniversalDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        UniversalDialog dialog = (UniversalDialog) ShadowDialog.getLatestDialog();
        // The offer must show the English information of the model 7 entry, not the other model's.
        assertEquals("Faster balancing", ((TextView) dialog.findViewById(R.id.universal_content)).getText().toString());
        return dialog;
    }

    /** The screen is reading the battery when new queries keep reaching it. */
    private boolean reading() throws Exception {
        // Compares the command count before and after 1 s of looper time; any growth means the
        // screen is still querying.
        int before = battery.commands.size();
        phone.run(1000);
        return battery.commands.size() > before;
    }

    @Test
    public void confirmedUpgradeFlashesTheHexImageAndTheScreenReadsAgain() throws Exception {
        UniversalDialog dialog = offerUpgrade(hex(data));
        dialog.findViewById(R.id.right_text_view).performClick();
        assertFalse(dialog.isShowing());
        // Confirming closes the offer, and up to 40 s of steps are allowed for the flash to
        // finish.
        waitFor(() -> toast(R.string.update_completed), 40000);
        // The 1024 bytes must sit at flash address 0x1000, the checksum must be accepted, and the
        // battery must have left boot mode.
        assertArrayEquals(data, battery.readFlash(0x1000, data.length));
        assertTrue(battery.checksumOk);
        assertFalse(battery.bootMode);
        // With the log cleared, a 0x02 within 3 s shows that the phone reconnected and the screen
        // reads again.
        battery.commands.clear();
        phone.run(3000);
        assertTrue(battery.commands.contains(0x02));
        assertTrue(reading());
    }

    @Test
    public void brokenHexGivesFirmwareErrorAndTheScreenKeepsReading() throws Exception {
        byte[] broken = hex(data);
        // Flipping the low bit of the 21st character of the hex text spoils the image: the
        // firmware error toast shows, 0xE0 never reaches the battery, and reading goes on.
        broken[20] ^= 1;
        offerUpgrade(broken).findViewById(R.id.right_text_view).performClick();
        waitFor(() -> toast(R.string.firmware_error), 5000);
        assertFalse(battery.commands.contains(0xE0));
        assertTrue(reading());
    }

    @Test
    public void firmwareServerErrorIsAFailedDownloadAndNothingIsOffered() throws Exception {
        askForUpgrade();    // no firmwareZip: the server answers 404
        // 62 s of looper time let the failed download be reported, and no UniversalDialog offer
        // may appear.
        phone.run(62000);
        assertTrue(toast(R.string.download_failed));
        assertFalse(ShadowDialog.getLatestDialog() instanceof UniversalDialog);
    }

    @Test
    public void modelMissingFromTheListGivesNoUpdateInfo() {
        // The served list names only models 3 and 7, so asking for model 5 returns false.
        Downloader.language = "en-US";
        assertFalse(Downloader.getInstance().downloadInfoForUpdate(Downloader.OTA_LIST, "5"));
    }

    @Test
    public void cancelClosesTheOfferAndLeavesTheBatteryAlone() throws Exception {
        UniversalDialog dialog = offerUpgrade(hex(data));
        dialog.findViewById(R.id.left_text_view).performClick();
        assertFalse(dialog.isShowing());
        // Cancel leaves mUpgradeBleHandler null, and 2 s later 0xE0 has still not been sent.
        assertNull(activity.mUpgradeBleHandler);
        phone.run(2000);
        assertFalse(battery.commands.contains(0xE0));
        assertTrue(reading());
    }
}
