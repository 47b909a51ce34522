package com.alvator.alvator.util.ble;

public class FormatUtil {

    /**
     * Reads 4 bytes from offset as a little-endian int: 0x00 0x10 0x00 0x00 gives 0x1000.
     */
    public static int bytesToIntLittleEndian(byte[] b, int offset) {
        return (b[offset] & 0xFF)
                | (b[offset + 1] & 0xFF) << 8
                | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }
}
