/*
 * Builds the three-byte request 0x1E, 0, 0 in one list that every call reuses; parse does nothing.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class UserFilterQuery extends PacketBase {
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        // Clearing first keeps repeated calls at exactly three bytes instead of appending to the
        // old frame.
        cmd.clear();
        this.assembleByte(cmd, (byte) 0x1E);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        return cmd;
    }
    @Override
    public void parse(byte[] data) {

    }
}
