package com.alvator.alvator.util;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtil {

    /**
     * Extraction errors surface as ZipException.
     */
    public static boolean unZip(File zipFile, String dstPath) throws ZipException {
        boolean result;

        ZipFile zFile = new ZipFile(zipFile, "ZIP_PASSWORD_PLACEHOLDER".toCharArray());

        zFile.extractAll(dstPath);

        // Success means Firmware.hex exists under the downloader's store path, whatever dstPath
        // is; a file left by an earlier extract also counts.
        result = new File(Downloader.getInstance().getStorePath() + '/' + "Firmware.hex").exists();
        return result;
    }

}
