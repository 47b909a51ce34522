/*
 * Builds a constant five-byte request: command word 0xB0, two zero bytes, then the pair 0xA5,
 * 0x5A. That pair is in the opposite order from the 0x5A, 0xA5 that SecurityPrivilegeReq sends.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

/**
 * L2级安全权限请求
 * 封装用
 */
public class L2SecurityPrivilegeReq extends PacketBase
{
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble()
    {
        if (cmd==null){
            cmd = new ArrayList<>();
        }

        cmd.clear();
        assembleByte(cmd, (byte) 0xB0);

        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        assembleByte(cmd, (byte) 0xA5);
        assembleByte(cmd, (byte) 0x5A);
        return cmd;
    }

    @Override
    public void parse(byte[] cmd)
    {

    }
}
