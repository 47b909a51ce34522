/*
 * Builds a fixed four-byte request: command word 0xBC, two zero bytes, then the constant 0xAB.
 * Nothing in it can be set, so each assemble call refills the same reused list with identical
 * bytes.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除Flash校准信息
 * 封装用
 */
public class EraseCalibrationDataReq extends PacketBase
{
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble()
    {
        if (cmd==null){
            cmd = new ArrayList<>();
        }

        cmd.clear();
        assembleByte(cmd, (byte) 0xBC);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        assembleByte(cmd, (byte) 0xAB);
        return cmd;
    }

    @Override
    public void parse(byte[] cmd)
    {

    }
}
