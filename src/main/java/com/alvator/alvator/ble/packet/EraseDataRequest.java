/*
 * Builds the four-byte erase request 0xba, 0, 0, 0xAB; PacketBase.createInstance maps the 0xbb
 * reply to EraseDataResponse.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class EraseDataRequest extends PacketBase
{
    /**
     * Every assemble call clears and refills this same list object.
     */
    private List<Byte> cmd;

    public EraseDataRequest()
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
        assembleByte(cmd, (byte) 0xba);
        assembleByte(cmd, (byte) 00);
        assembleByte(cmd, (byte) 00);
        assembleByte(cmd, (byte) 0xAB);
        return cmd;
    }

    @Override
    public void parse(byte[] cmd) { }
}
