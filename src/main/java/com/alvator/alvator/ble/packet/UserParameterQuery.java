/*
 * Builds the three-byte request 14 (0x0E), 0, 0, reusing one list that every call clears before
 * refilling; parse ignores its argument.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/**
 * Request cmd, Query user parameters
 */
public class UserParameterQuery extends PacketBase {
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<Byte>();
        }
        cmd.clear();
        this.assembleByte(cmd, (byte) 14);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        return cmd;
    }

    @Override
    public void parse(byte[] data) {

    }
}
