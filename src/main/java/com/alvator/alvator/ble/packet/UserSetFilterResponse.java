/*
 * Reads a reply with a 16-bit little-endian device id in bytes 1-2 and a status byte at byte 3.
 */
package com.alvator.alvator.ble.packet;

public class UserSetFilterResponse extends PacketBase {
    public static final int CMD_WORD = 0x1D;

    private int bleID;
    /**
     * It starts at 0xff, so a frame too short to reach byte 3 reports neither 0 nor 1.
     */
    private int status = 0xff; // 0: Success
    // 1:  fail

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            status = data[3] & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getStatus() {
        return status;
    }
}
