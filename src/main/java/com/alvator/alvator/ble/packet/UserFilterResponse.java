/*
 * Reads a reply with a 16-bit little-endian device id in bytes 1-2 and a four-byte filter value in
 * bytes 3-6, which is turned into text.
 */
package com.alvator.alvator.ble.packet;

public class UserFilterResponse extends PacketBase{
    public static final int CMD_WORD = 0x1F;

    private int bleID;
    private String filterValue;
    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            byte[] value = new byte[4];
            for (int i = 0, j = 3; i < 4; i++, j++) {
                value[i] = data[j];
            }
            // The bytes are decoded with the platform default charset. A frame under seven bytes
            // throws before this line, leaving filterValue null on a new instance.
            filterValue = new String(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public String getFilterValue() {
        return filterValue;
    }
}
