package com.alvator.alvator;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Firmware files for the tests: Intel HEX records and the Firmware.zip a firmware server serves. */
public final class FirmwareFiles {

    private FirmwareFiles() {
    }

    /** One Intel HEX record line, checksum included. */
    public static String record(int type, int offset, int... data) {
        int[] rec = new int[data.length + 4];
        rec[0] = data.length;
        rec[1] = offset >> 8 & 0xFF;
        rec[2] = offset & 0xFF;
        rec[3] = type;
        System.arraycopy(data, 0, rec, 4, data.length);
        StringBuilder s = new StringBuilder(":");
        int sum = 0;
        for (int b : rec) {
            s.append(String.format("%02X", b & 0xFF));
            sum += b;
        }
        return s.append(String.format("%02X\n", -sum & 0xFF)).toString();
    }

    /** Intel HEX of data (a multiple of 16 bytes) at 0x1000: 16-byte data records and the end record. */
    public static byte[] hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < data.length; i += 16) {
            int[] chunk = new int[16];
            for (int j = 0; j < 16; j++) {
                chunk[j] = data[i + j];
            }
            s.append(record(0, 0x1000 + i, chunk));
        }
        return s.append(record(1, 0)).toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A zip holding hex as Firmware.hex. */
    public static byte[] zip(byte[] hex) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("Firmware.hex"));
            zip.write(hex);
        }
        return out.toByteArray();
    }
}
