/*
 * Runs MainActivity's update check against a local MockWebServer, which it reaches because
 * AppUpdater.host points there before each activity is built. setUp serves the JSON body each test
 * chooses and a 100,000-byte APK. It also binds an already created DownloadService, so the app's
 * bindService call reaches it under Robolectric. The tests cover a newer version from dialog to
 * install intent and notification, an equal version that stays silent, and the toasts for bad JSON
 * and a closed server.
 */
package com.alvator.alvator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alvator.alvator.appupdate.AppUpdater;
import com.alvator.alvator.appupdate.DownloadService;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowToast;

/** The update check that MainActivity starts, against a stand-in update server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Filled in setUp with (byte) i, a pattern that repeats every 256 bytes, so a truncated or
     * shifted download fails the byte comparison.
     */
    private final byte[] apk = new byte[100_000];
    /**
     * Set by each test before the activity starts; the dispatcher reads it on the server's thread
     * for every JSON request.
     */
    private String json;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                if (r.getPath().equals("/down/apk/alvator_updater.json")) return new MockResponse().setBody(json);
                if (r.getPath().equals("/down/apk/AlvaTor.apk")) return new MockResponse().setBody(new Buffer().write(apk));
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Must be set before any MainActivity is built, since the update check it starts reads
        // this host; url("/") gives the base address with a trailing slash.
        AppUpdater.host = server.url("/").toString();
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Robolectric creates no service by itself, so the app's bindService is answered with this
        // instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Network replies come back on other threads and post work to the main looper, which runs it
     * only when idled. Up to 500 rounds of idling and 10 ms sleeps take about five seconds, and
     * the final assert makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static View dialogView(MainActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UpdateVersionShowDialog");
        return dialog == null ? null : dialog.getView();
    }

    @Test
    public void newerVersionIsShownDownloadedAndInstalled() throws Exception {
        // versionCode 10 is above the 9 that sameVersionShowsNoDialog treats as current; the APK
        // is still fetched from the loopback server, as the byte comparison below proves.
        json = "{\"title-en\":\"Version 2.0.0\",\"content-en\":\"Faster scans\",\"url\":\"https://updates.example/down/apk/AlvaTor.apk\",\"versionCode\":\"10\",\"versionName\":\"2.0.0\"}";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> dialogView(activity) != null);
        View view = dialogView(activity);
        assertEquals("Version 2.0.0", ((TextView) view.findViewById(R.id.update_title)).getText().toString());
        assertEquals("Faster scans", ((TextView) view.findViewById(R.id.update_content)).getText().toString());

        view.findViewById(R.id.update_button).performClick();
        // Waits until the install activity has been started, after which the downloaded file is
        // compared in full.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.alvator.alvator.fileprovider", install.getData().getAuthority());
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AlvaTor.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.download_completes), notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        json = "{\"title-en\":\"t\",\"content-en\":\"c\",\"url\":\"x\",\"versionCode\":\"9\",\"versionName\":\"1.0.7\"}";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One request means the JSON was fetched; the 30 further rounds give its handling time to
        // post a dialog or toast before both are checked absent.
        waitFor(() -> server.getRequestCount() == 1);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(dialogView(activity));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void unreachableServerAndBrokenJsonAreReported() throws Exception {
        json = "{not json";
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.network_data_anomaly), ShadowToast.getTextOfLatestToast());

        server.shutdown();
        // Cleared so the wait below sees only the second activity's toast, whose request now finds
        // no server and gives network_anomaly.
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.network_anomaly), ShadowToast.getTextOfLatestToast());
    }
}
