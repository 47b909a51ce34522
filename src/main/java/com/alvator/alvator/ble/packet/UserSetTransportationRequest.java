/*
 * Builds the four-byte request 0x24, 0, 0, followed by the transportation value set beforehand
 * with setTransportation.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class UserSetTransportationRequest extends PacketBase {
    private List<Byte> cmd;
    private int transportation;

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        this.assembleByte(cmd, (byte) 0x24);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        // Only the low eight bits are sent, so 257 goes out as 1; if nothing was set, the default
        // 0 is sent.
        this.assembleByte(cmd, (byte) transportation);
        return cmd;
    }

    public void setTransportation(int transportation) {
        this.transportation = transportation;
    }

    @Override
    public void parse(byte[] data) {

    }
}
