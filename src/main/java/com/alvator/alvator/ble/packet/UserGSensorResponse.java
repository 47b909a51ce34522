/*
 * Reads a reply with a 16-bit little-endian device id at bytes 1-2 and the sensitivity as an
 * unsigned byte at byte 3, from 0 to 255.
 */
package com.alvator.alvator.ble.packet;

public class UserGSensorResponse extends PacketBase {
    public static final int CMD_WORD = 0x1B;

    private int bleID;
    private int gSensorSensitivity;

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            // With a frame under four bytes this line is skipped, and sensitivity keeps its prior
            // value.
            gSensorSensitivity = data[3] & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getGSensorSensitivity() {
        return gSensorSensitivity;
    }
}
