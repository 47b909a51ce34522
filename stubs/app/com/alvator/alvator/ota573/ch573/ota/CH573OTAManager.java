// Stand-in for the WCH CH573 OTA library's manager; the chip vendor's OTA library is served by no
// registry. It reads the hex file for real, but there is no chip: the image it "programs" is kept
// in the field programmed, so a test can compare it with the file.
package com.alvator.alvator.ota573.ch573.ota;

import com.alvator.alvator.ota573.ch573.ota.callback.IProgress;
import com.alvator.alvator.ota573.ch573.ota.entry.CurrentImageInfo;
import com.alvator.alvator.ota573.ch573.ota.exception.CH573OTAException;
import com.alvator.alvator.ota573.exception.BLELibException;
import com.alvator.alvator.util.ble.FirmwareBleAnalysis;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class CH573OTAManager {

    private static final CH573OTAManager INSTANCE = new CH573OTAManager();
    private static final int CHUNK = 128;
    /** Time one chunk takes to program; a test may raise it to play a slow link. */
    public static long chunkPaceMs = 2;

    public IProgress progress;
    /** Chip memory as the last start() programmed it, from the file's lowest address on. */
    public volatile byte[] programmed;

    private volatile Thread worker;
    private volatile boolean cancelled;

    public static CH573OTAManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return lowest address in the hex file
     */
    public int getHexFileEraseAddr(File file) throws CH573OTAException {
        return load(file).getMinAddr();
    }

    /**
     * Erases, programs and verifies on a worker thread, reporting each step to iProgress.
     */
    public void start(int eraseAddr, File file, CurrentImageInfo currentImageInfo, IProgress iProgress) throws IOException, CH573OTAException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        final byte[] image = load(file).getImageBuffer().array();
        progress = iProgress;
        cancelled = false;
        worker = new Thread(() -> {
            try {
                iProgress.onEraseStart();
                byte[] chip = new byte[image.length];
                Arrays.fill(chip, (byte) 0xFF);
                programmed = chip;
                iProgress.onEraseFinish();
                iProgress.onProgramStart();
                for (int current = 0; current < image.length; ) {
                    if (cancelled) {
                        return;
                    }
                    int length = Math.min(CHUNK, image.length - current);
                    System.arraycopy(image, current, chip, current, length);
                    current += length;
                    iProgress.onProgramProgress(current, image.length);
                    Thread.sleep(chunkPaceMs);
                }
                iProgress.onProgramFinish();
                iProgress.onVerifyStart();
                for (int current = 0; current < image.length; current += CHUNK) {
                    int end = Math.min(current + CHUNK, image.length);
                    if (cancelled) {
                        return;
                    }
                    if (!Arrays.equals(chip, current, end, image, current, end)) {
                        iProgress.onError("verify failed at 0x" + Integer.toHexString(eraseAddr + current));
                        return;
                    }
                    iProgress.onVerifyProgress(end, image.length);
                }
                iProgress.onVerifyFinish();
                iProgress.onEnd();
            } catch (Exception e) {
                iProgress.onError(String.valueOf(e.getMessage()));
            }
        });
        worker.start();
    }

    /**
     * Stops a running start() and reports onCancel.
     */
    public void cancel() {
        Thread running = worker;
        if (running != null && running.isAlive() && !cancelled) {
            cancelled = true;
            if (progress != null) {
                progress.onCancel();
            }
        }
    }

    /**
     * The vendor library drops its own GATT link here. The stand-in holds no link, so there is
     * nothing to close.
     */
    public void disconnect(String mac, boolean b) throws BLELibException {
    }

    private static FirmwareBleAnalysis load(File file) throws CH573OTAException {
        FirmwareBleAnalysis analysis = new FirmwareBleAnalysis();
        if (!analysis.loadFirmware(file.getParent(), file.getName())) {
            throw new CH573OTAException("cannot parse " + file.getPath());
        }
        return analysis;
    }
}
