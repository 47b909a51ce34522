/*
 * Builds the three-byte OEM-parameter query: command word 0x14 and two zero bytes. The list is
 * reused and cleared on each call. parse is empty.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class BatteryOEMParametersQuery extends PacketBase{

    public static final int CMD_WORD = 0x14;

    private List<Byte> cmd;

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
        return cmd;
    }
}
