package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 清空Flash数据
 * 封装用
 */
public class EraseStorageInfoReq extends PacketBase
{
    private List<Byte> cmd;
    /**
     * The password buffer is always 8 bytes and stays zero until setPassword fills it.
     */
    private final byte[] passwordBytes = new byte[8];

    @Override
    public List<Byte> assemble()
    {
        if (cmd==null){
            cmd = new ArrayList<>();
        }

        cmd.clear();

        // The frame is 14 bytes: command 0xE2, two zero length bytes, three fixed type bytes, then
        // 8 password bytes.
        assembleByte(cmd, (byte) 0xE2);
        // len
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        // type
        assembleByte(cmd, (byte) 0xC3);
        assembleByte(cmd, (byte) 0x3C);
        assembleByte(cmd, (byte) 0x03);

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
        // A null or blank password leaves the buffer as it was. Longer input is cut to 8 bytes in
        // the platform default charset. Shorter input is padded with zeros, so "xyz" after
        // "abcdefgh" leaves only "xyz".
        if (password!=null && !password.trim().isEmpty()){
            byte[] bytes = password.getBytes();
            Arrays.fill(passwordBytes, (byte) 0);
            System.arraycopy(bytes, 0, passwordBytes, 0, Math.min(bytes.length, passwordBytes.length));
        }
    }
}
