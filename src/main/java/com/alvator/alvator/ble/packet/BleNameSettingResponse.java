/*
 * Decodes the name-setting reply (0x09): a low-byte-first 16-bit id at indexes 1–2 and a status
 * byte at index 3.
 */
package com.alvator.alvator.ble.packet;

public class BleNameSettingResponse extends PacketBase{

    public static final int CMD_WORD = 0x09;

    private int bleID;//bleid
    /**
     * The status starts at 0xFF, so a reply too short to reach index 3 leaves 255 rather than 0.
     */
    private int status = 0xff;//配置状态

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID = (data[2] & 0xff) << 8 | bleID;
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
