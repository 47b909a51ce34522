/*
 * Builds the fixed three-byte request 0x26, 0, 0; parse ignores its input.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

//  Request cmd, Query transportation data
public class TransportationQuery extends PacketBase  {
    private List<Byte> cmd;

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<Byte>();
        }
        // The same list is cleared and returned on every call, so a list from an earlier call
        // changes as well.
        cmd.clear();
        this.assembleByte(cmd, (byte) 0x26);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        return cmd;
    }

    @Override
    public void parse(byte[] data) {

    }
}
