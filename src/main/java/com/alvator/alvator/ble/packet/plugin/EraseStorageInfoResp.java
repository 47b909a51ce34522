/*
 * Decodes the reply to the storage erase request; unlike the other replies in this package, its
 * status sits in the fifth byte, not the fourth.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

/**
 * 清空Flash数据,响应
 * 解析用
 */
public class EraseStorageInfoResp extends PacketBase
{
    public static final int CMD_WORD = 0xE3;
    private int bleID;
    private Boolean state;
    private int nulls;

    @Override
    public void parse(byte[] cmd)
    {
        setCmdWord(cmd[0]);
        try
        {
            bleID = cmd[1] & 0xFF;
            bleID |= (cmd[2] & 0xFF) << 8;
            // A four-byte reply stops before byte 4, so state keeps its previous value, null on a
            // fresh object, while bleID is already set.
            nulls = cmd[3] & 0xFF;
            state = (cmd[4] & 0xFF) == 0x00;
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
