package com.alvator.alvator.ble.packet;

public class BleNameResponse extends PacketBase{

    public static final int CMD_WORD = 0x0B;

    private int bleID;//bleid
    private int length;
    private String bleName;

    @Override
    public void parse(byte[] ours_bytes) {
        setCmdWord(ours_bytes[0]);
        try {
            bleID = ours_bytes[1] & 0xff;
            bleID = (ours_bytes[2] & 0xff) << 8 | bleID;
            // Byte 3 gives the name length, 0 to 255, and the name starts at byte 4. If the array
            // is shorter, bleName keeps its earlier value. Decoding uses the platform default
            // charset.
            length = ours_bytes[3] & 0xff;
            byte[] byteArrayCdKey_name = new byte[length];
            for (int i = 0; i < length; i++) {
                byteArrayCdKey_name[i] = ours_bytes[4 + i];
            }
            bleName = new String(byteArrayCdKey_name);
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
