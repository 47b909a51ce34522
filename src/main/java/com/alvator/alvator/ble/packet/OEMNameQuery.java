/*
 * Builds the three-byte OEM name query 0x16, 0, 0; createInstance maps the 0x17 reply to
 * OEMNameResponse.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class OEMNameQuery extends PacketBase
{
    /**
     * Every assemble call clears and refills this same list.
     */
    private List<Byte> cmd;

    public OEMNameQuery()
    {
        super();
    }

    @Override
    public List<Byte> assemble()
    {
        if (cmd == null)
        {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        assembleByte(cmd, (byte)0x16);
        assembleByte(cmd, (byte)0x00);
        assembleByte(cmd, (byte)0x00);

        return cmd;
    }

    @Override
    public void parse(byte[] cmd) { }
}
