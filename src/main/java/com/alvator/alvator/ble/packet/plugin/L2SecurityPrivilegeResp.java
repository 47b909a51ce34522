/*
 * Decodes the reply to the L2 request into a two-byte id and a success flag.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

/**
 * L2级安全权限请求-响应包
 * 解析用
 */
public class L2SecurityPrivilegeResp extends PacketBase
{
    public static final int CMD_WORD = 0xB1;
    private int  bleID;
    private Boolean state;

    @Override
    public void parse(byte[] cmd)
    {
        setCmdWord(cmd[0]);
        try
        {
            bleID = cmd[1] & 0xFF;
            bleID |= (cmd[2] & 0xFF) << 8;
            // Only 0x00 gives true and any nonzero status gives false; a missing status byte
            // leaves state null on a fresh object.
            state = (cmd[3] & 0xFF) == 0x00;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public Boolean getState()
    {
        return state;
    }
}
