/*
 * Builds the five-byte loop record query: command 0x06, two zero bytes, then the record number set
 * through setRecordNumber as two little-endian bytes.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class LoopRecordQuery extends PacketBase
{
    private List<Byte> cmd;
    private int recordNumber;

    public LoopRecordQuery()
    {
        super();
    }

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<Byte>();
        }
        cmd.clear();
        assembleByte(cmd, (byte) 0x06);
        assembleByte(cmd, (byte) 00);
        assembleByte(cmd, (byte) 00);
        // Only the low 16 bits are sent: record 0x0123 goes out as 0x23 then 0x01, and 0x10000
        // goes out as 0, 0.
        assembleByte(cmd, (byte) recordNumber);
        assembleByte(cmd, (byte) (recordNumber >> 8));
        return cmd;
    }

    public void setRecordNumber(int no)
    {
        recordNumber = no;
    }

    @Override
    public void parse(byte[] cmd) {

    }
}
