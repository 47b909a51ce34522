/*
 * Builds the set-name command: 0x08, two zero bytes, a length byte, then all 16 name bytes, 20
 * bytes in total. The length byte is whatever setLength was given and is never derived from the
 * name, so both setters are needed.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class BleNameSetting extends PacketBase{

    public static final int CMD_WORD = 0x08;

    private List<Byte> cmd;
    private int length;
    private final byte[] nameBytes = new byte[16];

    @Override
    public void parse(byte[] data) {

    }

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        assembleByte(cmd, (byte)CMD_WORD);
        assembleByte(cmd, (byte)0);
        assembleByte(cmd, (byte)0);
        // The cast keeps only the low 8 bits, so a length of 300 is sent as 44.
        assembleByte(cmd, (byte)length);
        for (byte nameByte : nameBytes) {
            assembleByte(cmd, nameByte);
        }
        return cmd;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        // A null or blank name returns at once and leaves the 16-byte buffer unchanged.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        // Uses the default charset. More than 16 bytes is cut to 16, and bytes past a shorter name
        // keep what an earlier call wrote.
        byte[] tmp = name.getBytes();
        for (int i = 0; i < tmp.length && i < nameBytes.length; i++) {
            nameBytes[i] = tmp[i];
        }
    }
}
