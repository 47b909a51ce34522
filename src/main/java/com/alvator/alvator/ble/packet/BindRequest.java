package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * 绑定连接写服务
 */
public class BindRequest extends PacketBase{

    private String bleMAC;//蓝牙mac地址
    private int bindingStatus;//绑定状态
    private int unsolicited;
    private List<Byte> cmd;

    @Override
    public void parse(byte[] data) {
    }

    /**
     * The frame is 11 bytes: three zero bytes, six MAC bytes, the binding status and the
     * unsolicited value. Only the low 8 bits of the two ints are sent.
     */
    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        assembleByte(cmd, (byte)0);
        assembleByte(cmd, (byte)0);
        assembleByte(cmd, (byte)0);
        // MAC 地址按字节逆序写入
        // bleMAC must be colon-separated, with two hex digits at every third position.
        // "11:22:33:44:55:66" is written as 66 55 44 33 22 11. A null or shorter MAC throws.
        for (int i = 5; i > -1; i--) {
            int macByte = Integer.parseInt(bleMAC.substring(i * 3, i * 3 + 2), 16);
            assembleByte(cmd, (byte)(macByte & 0xff));
        }
        assembleByte(cmd, (byte)bindingStatus);
        assembleByte(cmd, (byte)unsolicited);
        return cmd;
    }

    public void setBleMAC(String bleMAC) {
        this.bleMAC = bleMAC;
    }

    public void setBindingStatus(int bindingStatus) {
        this.bindingStatus = bindingStatus;
    }

    public void setUnsolicited(int unsolicited) {
        this.unsolicited = unsolicited;
    }
}
