/*
 * Reads a reply with a 16-bit little-endian device id in bytes 1-2 and turns byte 3 into a success
 * flag.
 */
package com.alvator.alvator.ble.packet;

public class UserSetParameterResponse extends PacketBase {
    public static final int CMD_WORD = 0x0D;
    private int bleID;
    /**
     * It is boxed, so it stays null until a frame that reaches byte 3 is parsed.
     */
    private Boolean status;

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            int result = data[3] & 0xff;
            // Only 0 means success; any other byte gives false.
            status = result == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public Boolean getStatus() {
        return status;
    }
}
