package com.alvator.alvator.ble.packet;

public class BindingRequestResponse extends PacketBase{

    public static final int CMD_WORD = 0x01;

    private int bleID;//bleid
    private boolean status;//绑定状态

    @Override
    public void parse(byte[] ours_bytes) {
        setCmdWord(ours_bytes[0]);
        try {
            bleID = ours_bytes[1] & 0xff;
            bleID = (ours_bytes[2] & 0xff) << 8 | bleID;

            // Zero in byte 3 gives true; any other value gives false.
            status = (ours_bytes[3] == 0);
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
