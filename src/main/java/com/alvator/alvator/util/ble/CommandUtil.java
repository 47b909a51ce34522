package com.alvator.alvator.util.ble;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds the frames written to the bootloader's BAA1 characteristic. Multi-byte fields are
 * little-endian, addresses are absolute 32-bit values, unused bytes are 0.
 * <pre>
 * INFO     84 12                                     2 bytes, written by UpgradeBleOTADialog
 * PROGRAM  80 n  addr(4) data(n)                     6 + n bytes, n = 0..16
 * ERASE    81 00 addr(4) blocks(2)                   20 bytes
 * END      83 12                                     20 bytes
 * CHECKSUM 85 00 addr(4) len(4) sum(4)               20 bytes, sum = low 32 bits of the sum of
 *                                                    the image's 4-byte little-endian words
 * </pre>
 */
public class CommandUtil {

    private static final int FRAME_LENGTH = 20;
    private static final int PROGRAMME_CHUNK = 16;

    private static ByteBuffer frame(int length, int cmd, int arg) {
        return ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN).put((byte) cmd).put((byte) arg);
    }

    public static byte[] getEraseCommand(int addr, int blocks) {
        return frame(FRAME_LENGTH, 0x81, 0).putInt(addr).putShort((short) blocks).array();
    }

    /**
     * @return bytes of buf the next programme frame carries from offset, 0 past the end
     */
    public static int getProgrammeLength(byte[] buf, int offset) {
        return Math.max(0, Math.min(PROGRAMME_CHUNK, buf.length - offset));
    }

    public static byte[] getProgrammeCommand(int absAddr, byte[] buf, int offset) {
        int length = getProgrammeLength(buf, offset);
        return frame(6 + length, 0x80, length).putInt(absAddr).put(buf, offset, length).array();
    }

    public static byte[] getChecksumCommand(int minAddr, long sum, int len) {
        return frame(FRAME_LENGTH, 0x85, 0).putInt(minAddr).putInt(len).putInt((int) sum).array();
    }

    public static byte[] getEndCommand() {
        return frame(FRAME_LENGTH, 0x83, 0x12).array();
    }
}
