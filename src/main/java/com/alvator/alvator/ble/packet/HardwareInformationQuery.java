/*
 * Builds the three-byte hardware information query 0x02, 0, 0; createInstance parses its 0x03
 * reply as HardwareInformationResponse.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class HardwareInformationQuery extends PacketBase
{
    /**
     * Each assemble call clears and refills this list, so the same object is returned every time.
     */
    private List<Byte> cmd;

    public HardwareInformationQuery()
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
        assembleByte(cmd, (byte)0x02);
        assembleByte(cmd, (byte)0x00);
        assembleByte(cmd, (byte)0x00);
        return cmd;
    }

    @Override
    public void parse(byte[] cmd) { }
}
