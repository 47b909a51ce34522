/*
 * Builds the four-byte real-time cell voltage query: command 0x10, two zero bytes and the cell
 * group number. The reply, 0x11, is parsed as RealTimeParameter0Response.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class RealTimeParameter0Query extends PacketBase
{
    private List<Byte> cmd;
    private int cellGroupNumber;

    public RealTimeParameter0Query() {
        super();
    }

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<Byte>();
        }
        cmd.clear();
        assembleByte(cmd, (byte) 0x10);
        assembleByte(cmd, (byte) 00);
        assembleByte(cmd, (byte) 00);
        // Only the low 8 bits of the group number are sent, so 256 would go out as 0.
        assembleByte(cmd, (byte) cellGroupNumber);
        return cmd;
    }

    public void setCellGroupNumber(int no)
    {
        cellGroupNumber = no;
    }

    @Override
    public void parse(byte[] cmd) {

    }
}
