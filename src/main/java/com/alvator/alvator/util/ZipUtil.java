package com.alvator.alvator.util;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtil {

    /**
     * Extraction errors surface as ZipException.
     */
    public static boolean unZip(File zipFile, String dstPath) throws ZipException {
        ZipFile zFile = new ZipFile(zipFile, "ZIP_PASSWORD_PLACEHOLDER".toCharArray());

        zFile.extractAll(dstPath);

        // Success means this archive held Firmware.hex and it now exists under dstPath.
        return zFile.getFileHeader("Firmware.hex") != null && new File(dstPath, "Firmware.hex").exists();
    }

}
