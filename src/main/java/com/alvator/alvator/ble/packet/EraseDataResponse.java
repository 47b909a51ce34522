/*
 * Decodes the 0xbb erase reply using the same layout as the boot mode reply.
 */
package com.alvator.alvator.ble.packet;

public class EraseDataResponse extends PacketBase
{
    public static final int CMD_WORD = 0xbb;
    private int bleID;
    private boolean status; //true:成功  false:失败

    public EraseDataResponse()
    {
        super();
    }

    @Override
    public void parse(byte[] cmd) {
        setCmdWord(cmd[0]);
        try {
            // Bytes 1-2 form a little-endian ID, so 0x34 then 0x12 give 0x1234. Status is true
            // only when byte 3 is 0, and an array too short to hold byte 3 leaves status false.
            bleID = cmd[1] & 0xff;
            bleID |= (cmd[2] & 0xff) << 8;
            if (cmd[3] == 0) {
                status = true;
            } else {
                status = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public boolean getStatus()
    {
        return status;
    }
}
