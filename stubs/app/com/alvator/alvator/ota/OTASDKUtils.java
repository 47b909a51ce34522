// Stand-in for the PhyPlus OTA SDK's OTASDKUtils; the chip vendor's OTA library is served by no
// registry. It reads the firmware file for real (as Intel HEX) and reports progress over its
// image; there is no chip to write to.
package com.alvator.alvator.ota;

import android.content.Context;

import com.alvator.alvator.util.ble.FirmwareBleAnalysis;

import java.io.File;

public class OTASDKUtils {

    /** Error code of the SDK for a write that failed, also given for a missing or broken file. */
    private static final int OTA_DATA_WRITE_ERROR = 1004;
    private static final int CHUNK = 128;
    private static final long CHUNK_PACE_MS = 2;

    public interface UpdateFirewareCallBack {
        void onProcess(float process);

        void onError(int errorCode);

        void onUpdateComplete();
    }

    private final UpdateFirewareCallBack callBack;

    /**
     * @param context the SDK connects through it; the stand-in has no link to open
     */
    public OTASDKUtils(Context context, UpdateFirewareCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Sends the firmware at filePath to the device mac on a worker thread, reporting progress
     * 0..100 and then onUpdateComplete, or onError(1004) when the file is missing or broken.
     */
    public void updateFirware(String mac, String filePath) {
        new Thread(() -> {
            File file = new File(filePath);
            FirmwareBleAnalysis analysis = new FirmwareBleAnalysis();
            if (!analysis.loadFirmware(file.getParent(), file.getName())) {
                callBack.onError(OTA_DATA_WRITE_ERROR);
                return;
            }
            int length = analysis.getTotalLen();
            try {
                callBack.onProcess(0);
                for (int current = 0; current < length; ) {
                    current = Math.min(current + CHUNK, length);
                    Thread.sleep(CHUNK_PACE_MS);
                    callBack.onProcess(current * 100f / length);
                }
            } catch (InterruptedException e) {
                callBack.onError(OTA_DATA_WRITE_ERROR);
                return;
            }
            callBack.onUpdateComplete();
        }).start();
    }
}
