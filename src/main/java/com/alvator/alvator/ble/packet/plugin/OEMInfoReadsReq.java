/*
 * Builds the three-byte request for reading OEM data: command word 0x84 and two zero bytes, with
 * no payload. The word is one below OEMInfoReadsResp.CMD_WORD.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

/**
 * OEM信息读取请求
 * 封装用
 */
public class OEMInfoReadsReq extends PacketBase
{
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble()
    {
        if (cmd==null){
            cmd = new ArrayList<>();
        }

        cmd.clear();

        byte cmdWord = (byte) 0x84;
        assembleByte(cmd, cmdWord);

        // 数据长度
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        return cmd;
    }

    /**
     * 解析通信数据包
     */
    @Override
    public void parse(byte[] cmd)
    {

    }
}
