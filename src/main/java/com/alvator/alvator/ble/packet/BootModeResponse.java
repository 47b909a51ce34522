/*
 * Decodes the 0xe1 boot mode reply: byte 0 is the command word, bytes 1-2 are a little-endian BLE
 * ID and byte 3 is a status, where 0 means success.
 */
package com.alvator.alvator.ble.packet;

public class BootModeResponse extends PacketBase
{
    public static final int CMD_WORD = 0xe1;
    private int bleID;
    private boolean status;

    public BootModeResponse()
    {
        super();
    }

    @Override
    public void parse(byte[] cmd) {
        // This call sits outside the try, so an empty array throws to the caller; a shorter array
        // stops at the missing byte and leaves the later fields at their defaults.
        setCmdWord(cmd[0]);
        try {
            bleID = cmd[1] & 0xff;
            bleID |= (cmd[2] & 0xff) << 8;
            if (cmd[3] == 0) {      //成功
                status = true;
            } else {                //失败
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
