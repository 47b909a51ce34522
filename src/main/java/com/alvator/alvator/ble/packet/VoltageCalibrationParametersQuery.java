/*
 * Builds the four-byte request 0xB8, 0, 0, then the cell group number. setCellGroupNumber must
 * supply the group before assemble, or 0 is sent.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class VoltageCalibrationParametersQuery extends PacketBase {
    private List<Byte> cmd;
    private int cellGroupNumber;

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<Byte>();
        }
        cmd.clear();
        this.assembleByte(cmd, (byte) 0xB8);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        // Masking keeps only the low byte, so 0x167 goes out as 0x67.
        this.assembleByte(cmd, (byte) (cellGroupNumber & 0xff));
        return cmd;
    }

    public void setCellGroupNumber(int cellGroupNumber) {
        this.cellGroupNumber = cellGroupNumber;
    }

    @Override
    public void parse(byte[] data) {

    }
}
