package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class RealTimeParameter1Query extends PacketBase
{
    private List<Byte> cmd;

    public RealTimeParameter1Query()
    {
        super();
    }

    @Override
    public List<Byte> assemble()
    {
        if (cmd == null)
        {
            cmd = new ArrayList<Byte>();
        }
        cmd.clear();
        // Three-byte query of command 0x12 and two zero bytes; createInstance maps the reply, 0x13,
        // to RealTimeParameter1Response.
        assembleByte(cmd, (byte) 0x12);
        assembleByte(cmd, (byte) 00);
        assembleByte(cmd, (byte) 00);
        return cmd;
    }

    @Override
    public void parse(byte[] cmd) { }
}
