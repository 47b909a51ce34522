/*
 * Stand-in for the phone the app runs on (Robolectric hosts the app): a phone with Bluetooth LE
 * switched on, location services on, the permissions the app asks for granted, and the update
 * server played by a MockWebServer on loopback that offers the app's own version, so no update
 * dialog shows. The app's update URL is pointed at it through AppUpdater.host. Each Phone starts
 * the app's process afresh: its BleMessage and UpdateDataUtil singletons are made anew.
 */
package com.alvator.alvator.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;

import com.alvator.alvator.appupdate.AppUpdater;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.util.UpdateDataUtil;

import java.io.IOException;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class Phone {
    public final Application app = RuntimeEnvironment.getApplication();
    public final MockWebServer updateServer = new MockWebServer();

    public Phone() throws IOException {
        ReflectionHelpers.setStaticField(BleMessage.class, "mBleMessage", null);
        ReflectionHelpers.setStaticField(UpdateDataUtil.class, "mUpdateDataUtil", null);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        updateServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"title-en\":\"AlvaTor\",\"content-en\":\"\",\"url\":\"\","
                        + "\"versionCode\":\"9\",\"versionName\":\"1.0.7\"}");
            }
        });
        updateServer.start();
        AppUpdater.host = updateServer.url("/").toString();
    }

    /** Lets ms of the main looper's time pass, giving the app's worker threads real time too. */
    public void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }
}
