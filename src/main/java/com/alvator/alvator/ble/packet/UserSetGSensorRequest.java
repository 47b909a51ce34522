/*
 * Builds the four-byte request 0x18, 0, 0, sensitivity. The value given to setSensitivity is only
 * read when assemble runs.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class UserSetGSensorRequest extends PacketBase {
    private List<Byte> cmd;
    private int sensitivity;

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        this.assembleByte(cmd, (byte) 0x18);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        // The cast keeps only the low eight bits, so 300 is sent as 44 and -1 as 0xFF.
        this.assembleByte(cmd, (byte) sensitivity);
        return cmd;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    @Override
    public void parse(byte[] data) {

    }
}
