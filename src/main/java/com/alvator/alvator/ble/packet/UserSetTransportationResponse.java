/*
 * Reads a reply with a 16-bit little-endian device id in bytes 1-2 and maps byte 3 to a success
 * flag, which is true only for 0.
 */
package com.alvator.alvator.ble.packet;

public class UserSetTransportationResponse extends PacketBase {


    public static final int CMD_WORD = 0x25;
    private int bleID;
    /**
     * A frame too short to reach byte 3 leaves status false, which reads the same as a failure.
     */
    private boolean status = false;

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            int result = data[3] & 0xff;
            status = result == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public boolean getStatus() {
        return status;
    }

}
