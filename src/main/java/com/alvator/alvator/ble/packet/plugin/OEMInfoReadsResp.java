/*
 * Decodes the OEM data reply by walking one index through the array, so each field's offset
 * depends on every field before it. Multi-byte numbers are little-endian.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

/**
 * OEM信息读取响应
 * 解析用
 */
public class OEMInfoReadsResp extends PacketBase
{
    public static final int CMD_WORD = 0x85;
    private int bleID;
    private int oEMCustomerNumber;
    private int batteryModelID;
    private int productionTime;
    private String oEMString;
    private int oEMMark;
    private int stationNumber;
    private Boolean state;//0:成功,1:失败

    public OEMInfoReadsResp(){
        super();
    }

    /**
     * 解析通信数据包
     */
    @Override
    public void parse(byte[] cmd)
    {
        setCmdWord(cmd[0]);
        try
        {
            // Layout from index 1: id (2 bytes), customer number (2), model id (3), production
            // time (4), station (1), text (16), mark (1), so a full reply is 30 bytes.
            int index = 1;
            bleID = cmd[index++] & 0xFF;
            bleID |= (cmd[index++] & 0xFF) << 8;

            oEMCustomerNumber = cmd[index++] & 0xFF;
            oEMCustomerNumber |= (cmd[index++] & 0xFF) << 8;

            batteryModelID = cmd[index++] & 0xFF;
            batteryModelID |= (cmd[index++] & 0xFF) << 8;
            batteryModelID |= (cmd[index++] & 0xFF) << 16;

            productionTime = cmd[index++] & 0xFF;
            productionTime |= (cmd[index++] & 0xFF) << 8;
            productionTime |= (cmd[index++] & 0xFF) << 16;
            // Bytes 0x01, 0x02, 0x03, 0x04 give 0x04030201; a top byte of 0x80 or more makes the
            // int negative.
            productionTime |= (cmd[index++] & 0xFF) << 24;

            stationNumber = cmd[index++] & 0xFF;

            byte[] bytes = new byte[16];
            for (int i = 0; i < bytes.length; i++, index++)
            {
                bytes[i] = cmd[index];
            }
            // Decoded with the platform default charset; unused trailing zero bytes stay in the
            // string as NUL characters.
            oEMString = new String(bytes);

            oEMMark = cmd[index++] & 0xFF;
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
