/*
 * Builds a seven-byte request: 0x1C, two zero bytes, then the four stored filter bytes. Unless
 * setFilterValue is called before assemble, the four filter bytes are all zero.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserSetFilterRequest extends PacketBase {
    private List<Byte> cmd;
    private final byte[] filterByte = new byte[4];
    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        this.assembleByte(cmd, (byte) 0x1C);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        for (byte b : this.filterByte) {
            this.assembleByte(cmd, b);
        }
        return cmd;
    }

    public void setFilterValue(String value) {
        // Null or blank input returns early, so the bytes stored before are kept rather than
        // cleared.
        if (null == value || value.trim().isEmpty()) {
            return;
        }
        // The value is encoded with the platform default charset, so a character that takes
        // several bytes can be cut off at the fourth byte.
        byte[] valueByte = value.getBytes();
        // At most four encoded bytes are copied. A shorter value is padded with zeros, so "ABCD"
        // then "XY" leaves X Y 0 0.
        Arrays.fill(this.filterByte, (byte) 0);
        System.arraycopy(valueByte, 0, this.filterByte, 0, Math.min(valueByte.length, this.filterByte.length));
    }

    @Override
    public void parse(byte[] data) {

    }
}
