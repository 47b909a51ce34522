/*
 * Decodes the reply to a battery settings write into a little-endian id and a flag that is true
 * only for status 0x00.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

/**
 * 电池码写入响应
 * 解析用
 */
public class BattOEMWritingResp extends PacketBase
{
    public static final int CMD_WORD = 0x87;
    private int bleID;
    private Boolean state;//0:成功,1:失败

    public BattOEMWritingResp(){
        super();
    }

    /**
     * 解析通信数据包
     */
    @Override
    public void parse(byte[] cmd)
    {
        // This read is outside the try, so an empty array throws from parse, while a shorter reply
        // only leaves later fields unchanged.
        setCmdWord(cmd[0]);
        try
        {
            bleID = cmd[1] & 0xFF;
            bleID |= (cmd[2] & 0xFF) << 8;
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
