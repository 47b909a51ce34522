/*
 * Builds a constant five-byte request: command word 0x80, two zero bytes, then 0x5A, 0xA5. Nothing
 * in it can be set, so repeated assemble calls refill the same list with identical bytes.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全校验请求
 * 封装用
 */
public class SecurityPrivilegeReq extends PacketBase
{
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble()
    {
        if (cmd==null){
            cmd = new ArrayList<>();
        }

        cmd.clear();

        assembleByte(cmd, (byte) 0x80);
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        assembleByte(cmd, (byte) 0x5A);
        assembleByte(cmd, (byte) 0xA5);

        return cmd;
    }

    @Override
    public void parse(byte[] cmd)
    {

    }
}
