/*
 * Decodes the name reply (0x0B): the id at indexes 1–2, a length byte at index 3, then that many
 * name bytes from index 4. The name bytes become a String in the platform default charset.
 */
package com.alvator.alvator.ble.packet;

public class BleNameResponse extends PacketBase{

    public static final int CMD_WORD = 0x0B;

    private int bleID;//bleid
    private int length;
    private String bleName;

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID = (data[2] & 0xff) << 8 | bleID;
            // The length is 0–255. If the array holds fewer than 4 + length bytes, the copy
            // throws. bleName then keeps its previous value, while length already holds the new
            // one.
            length = data[3] & 0xff;
            byte[] nameBytes = new byte[length];
            for (int i = 0; i < length; i++) {
                nameBytes[i] = data[4 + i];
            }
            bleName = new String(nameBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getLength() {
        return length;
    }

    public String getBleName() {
        return bleName;
    }
}
