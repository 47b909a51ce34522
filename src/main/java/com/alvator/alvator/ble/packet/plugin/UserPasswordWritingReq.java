package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户密码修改请求
 * 封装用
 */
public class UserPasswordWritingReq extends PacketBase
{
    private List<Byte> cmd;
    private final byte[] passwordBytes = new byte[8];

    @Override
    public List<Byte> assemble()
    {
        if (cmd==null){
            cmd = new ArrayList<>();
        }

        cmd.clear();
        // The frame is 13 bytes: command 0x30, two zero length bytes, fixed 0xAB, 0xBA, then 8
        // password bytes.
        assembleByte(cmd, (byte) 0x30);

        // len
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        // type
        assembleByte(cmd, (byte) 0xAB);
        assembleByte(cmd, (byte) 0xBA);

        // data
        for (int i = 0; i < 8; i++) {
            if (i<passwordBytes.length) {
                assembleByte(cmd,passwordBytes[i]);
            } else {
                assembleByte(cmd,(byte)0x00);
            }
        }
        return cmd;
    }

    @Override
    public void parse(byte[] cmd)
    {

    }

    /**
     * 设置密码
     */
    public void setPassword(String password){
        // A null or blank password keeps the old bytes. Longer input is cut to 8 bytes in the
        // default charset. Shorter input is padded with zeros, so "xyz" after "abcdefgh" leaves
        // only "xyz".
        if (password!=null && !password.trim().isEmpty()){
            byte[] bytes = password.getBytes();
            Arrays.fill(passwordBytes, (byte) 0);
            System.arraycopy(bytes, 0, passwordBytes, 0, Math.min(bytes.length, passwordBytes.length));
        }
    }
}
