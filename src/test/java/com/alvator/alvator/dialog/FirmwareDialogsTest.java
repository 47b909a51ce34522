/*
 * Shows OTA573UpdateDialog, OTAUpdateDialog and UpgradeDialog as platform DialogFragments on an
 * AppCompatActivity, with downloads sent to a MockWebServer and stored in a temporary folder.
 * firmware() serves a body at a path and returns the DeviceUpdateDataAnalysis entry for it. sdk()
 * builds an OTASDKUtils whose progress and error callbacks feed the dialog under test. Each test
 * then steps the main looper with waitFor until the dialog's title, progress bar or showing state
 * reaches the expected end, and checks what CH573OTAManager programmed or how many requests the
 * server saw.
 */
package com.alvator.alvator.dialog;

import static com.alvator.alvator.FirmwareFiles.hex;
import static com.alvator.alvator.FirmwareFiles.zip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alvator.alvator.R;
import com.alvator.alvator.ota.OTASDKUtils;
import com.alvator.alvator.ota573.ch573.ota.CH573OTAManager;
import com.alvator.alvator.ota573.ch573.ota.entry.CurrentImageInfo;
import com.alvator.alvator.util.DeviceUpdateDataAnalysis;
import com.alvator.alvator.util.Downloader;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The three vendor-library firmware dialogs, shown as an owner would, against a stand-in firmware server. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareDialogsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final MockWebServer server = new MockWebServer();
    /**
     * Bodies served by request path; firmware() fills it before the dialog starts its download.
     */
    private final Map<String, byte[]> files = new HashMap<>();
    private final byte[] data = new byte[1024];
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                byte[] body = files.get(r.getPath());
                // A path with no body gets 404.
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        server.start();
        Downloader.host = server.url("/").toString();
        // Downloaded files go to the rule's temporary folder, which JUnit deletes after each test.
        Downloader.getInstance().setStorePath(folder.getRoot().getPath());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // chunkPaceMs is static, so a pace that one test slowed would carry into later tests
        // unless it is set back here.
        CH573OTAManager.chunkPaceMs = 2;
        Downloader.host = null;
        server.shutdown();
    }

    /** Serves body at path and returns the firmware entry whose URL names it on the real-looking host. */
    private DeviceUpdateDataAnalysis firmware(String path, byte[] body) {
        files.put(path, body);
        DeviceUpdateDataAnalysis firmware = new DeviceUpdateDataAnalysis();
        // The path must match the key used in files for the server to answer it.
        firmware.url = "https://firmware.example" + path;
        return firmware;
    }

    /** The owner's SDK callback: progress and errors go to the dialog. */
    private OTASDKUtils sdk(Consumer<Float> onProcess, IntConsumer onError) {
        return new OTASDKUtils(activity, new OTASDKUtils.UpdateFirewareCallBack() {
            @Override
            public void onProcess(float process) {
                onProcess.accept(process);
            }

            @Override
            public void onError(int errorCode) {
                onError.accept(errorCode);
            }

            @Override
            public void onUpdateComplete() {
            }
        });
    }

    /** Runs the main looper in 100 ms steps, giving worker threads real time, until condition holds. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 300 steps of 100 ms, which is 30 s of looper time, with 20 ms of real sleep each
        // step for the download and flashing threads.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends View> T view(DialogFragment dialog, int id) {
        // getDialog is null until the fragment has created its dialog, which is why the waits
        // check it first.
        return dialog.getDialog().findViewById(id);
    }

    private static String text(DialogFragment dialog, int id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private OTA573UpdateDialog show573(byte[] zip) {
        OTA573UpdateDialog dialog = new OTA573UpdateDialog();
        dialog.setDeviceForUpdate(firmware("/down/ch573/Firmware.zip", zip));
        dialog.setDeviceMac("AA:BB:CC:DD:EE:01");
        dialog.setCurrentImageInfo(new CurrentImageInfo());
        dialog.setCurrentBoolean(true);
        dialog.show(activity.getFragmentManager());
        return dialog;
    }

    @Test
    public void ota573DownloadsUnzipsAndFlashesTheHexImage() throws Exception {
        OTA573UpdateDialog dialog = show573(zip(hex(data)));
        String success = activity.getString(R.string.update_successed);
        // Success means the title reads update_successed, the bar is at 100 and the button is
        // shown; the bytes programmed must equal the 1024-byte image.
        waitFor(() -> dialog.getDialog() != null && success.equals(text(dialog, R.id.ota_title)));
        assertEquals(100, ((ProgressBar) view(dialog, R.id.ota_progress_bar)).getProgress());
        assertEquals(View.VISIBLE, view(dialog, R.id.ota_button_text_view).getVisibility());
        assertArrayEquals(data, CH573OTAManager.getInstance().programmed);
    }

    @Test
    public void ota573LongTransferThatKeepsProgressingIsNotTimedOut() throws Exception {
        // 4096 bytes, four times the usual image, with the same i * 7 pattern.
        byte[] image = new byte[4096];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        // 50 ms of real time per chunk make the transfer slow against the dialog's clock.
        CH573OTAManager.chunkPaceMs = 50;
        OTA573UpdateDialog dialog = show573(zip(hex(image)));
        // Waiting for the first progress means the loop below starts with the transfer already
        // under way.
        waitFor(() -> dialog.getDialog() != null && ((ProgressBar) view(dialog, R.id.ota_progress_bar)).getProgress() > 0);
        String success = activity.getString(R.string.update_successed);
        // A chunk per a few seconds of the dialog's clock (10 at most), so the 32 chunks take well past its 50 s.
        for (int i = 0; i < 3000 && !success.equals(text(dialog, R.id.ota_title)); i++) {
            // Each step is a whole second of looper time, up to 3000 of them, with 5 ms of real
            // sleep each.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(5);
        }
        assertEquals(success, text(dialog, R.id.ota_title));
        assertArrayEquals(image, CH573OTAManager.getInstance().programmed);
    }

    @Test
    public void ota573ShowsTheLibrarysErrorForABrokenHexAndCanBeClosed() throws Exception {
        byte[] broken = hex(data);
        // 'X' is not a hex digit, so the image cannot be parsed and the title must show
        // firmware_resolution_error.
        broken[20] = 'X';
        OTA573UpdateDialog dialog = show573(zip(broken));
        String error = activity.getString(R.string.firmware_resolution_error);
        waitFor(() -> dialog.getDialog() != null && error.equals(text(dialog, R.id.ota_title)));
        // Past the 50 s flashing timeout the dialog still shows the error and a way out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(error, text(dialog, R.id.ota_title));
        View confirm = view(dialog, R.id.ota_button_text_view);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        Dialog shown = dialog.getDialog();
        // Clicking the visible button must dismiss the dialog.
        confirm.performClick();
        assertFalse(shown.isShowing());
    }

    @Test
    public void otaUpdateDialogDownloadsAndFlashesThroughTheSdk() throws Exception {
        OTAUpdateDialog dialog = new OTAUpdateDialog();
        dialog.setDeviceForUpdate(firmware("/down/phy/Firmware.hex16", hex(data)));
        // The dialog's own setProcess and setErrorCode receive the SDK's callbacks.
        dialog.setOtaSdkUtils(sdk(dialog::setProcess, dialog::setErrorCode));
        dialog.setDeviceMac("AA:BB:CC:DD:EE:02");
        dialog.show(activity.getFragmentManager());
        String success = activity.getString(R.string.update_successed);
        // Served unzipped as Firmware.hex16, the image must reach the same success state.
        waitFor(() -> dialog.getDialog() != null && success.equals(text(dialog, R.id.ota_title)));
        assertEquals(100, ((ProgressBar) view(dialog, R.id.ota_progress_bar)).getProgress());
        assertEquals(View.VISIBLE, view(dialog, R.id.ota_button_text_view).getVisibility());
    }

    /** Shows UpgradeDialog for hex16 served as Firmware.hex16 and returns its dialog. */
    private Dialog showUpgrade(byte[] hex16) {
        UpgradeDialog dialog = new UpgradeDialog();
        dialog.setDeviceForUpdate(firmware("/down/phy/Firmware.hex16", hex16));
        dialog.setOtasdkUtils(sdk(dialog::setProcess, dialog::setErrorCode));
        dialog.setDeviceMac("AA:BB:CC:DD:EE:03");
        dialog.show(activity.getFragmentManager());
        // Idling runs the fragment transaction, so the dialog exists by the time getDialog is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    @Test
    public void upgradeDialogDownloadsFlashesAndClosesAtFullProgress() throws Exception {
        Dialog shown = showUpgrade(hex(data));
        TextView text = shown.findViewById(R.id.text_view);
        // UpgradeDialog closes itself; by then its text must end with "100.0", and the server must
        // have been asked only once.
        waitFor(() -> !shown.isShowing());
        assertTrue(text.getText().toString(), text.getText().toString().endsWith("100.0"));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void upgradeDialogClosesWhenTheSdkFailsOnABrokenFile() throws Exception {
        byte[] broken = hex(data);
        broken[20] = 'X';
        Dialog shown = showUpgrade(broken);
        // The broken file must close the dialog too, within 30 s of looper time.
        waitFor(() -> !shown.isShowing());
    }
}
