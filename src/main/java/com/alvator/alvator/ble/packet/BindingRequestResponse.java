/*
 * Decodes the binding reply (0x01): a low-byte-first 16-bit id at indexes 1–2 and a status byte at
 * index 3.
 */
package com.alvator.alvator.ble.packet;

public class BindingRequestResponse extends PacketBase{

    public static final int CMD_WORD = 0x01;

    private int bleID;//bleid
    private boolean status;//绑定状态

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID = (data[2] & 0xff) << 8 | bleID;

            // The status is true only when the byte is 0; any other value, such as 1 or 0xFF,
            // gives false. A reply of only 3 bytes leaves the status unchanged.
            status = (data[3] == 0);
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
