/*
 * Builds the eight-byte boot mode request: command byte 0xe0, two zero bytes, four version bytes
 * and an app ID byte, in that order. Callers set the fields through the setters and then call
 * assemble. PacketBase.assemblePackSend encodes the result for sending, and createInstance turns a
 * 0xe1 reply into BootModeResponse.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class BootModeRequest extends PacketBase
{
    private int mainHardwareVersion;
    private int subHardwareVersion;
    private int mainSoftwareVersion;
    private int subSoftwareVersion;
    private int appID;

    /**
     * Every assemble call clears and refills this same list object, so a list returned earlier
     * changes when assemble runs again.
     */
    private List<Byte> cmd;
    public BootModeRequest()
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
        assembleByte(cmd, (byte)0xe0);
        assembleByte(cmd, (byte)0x00);
        assembleByte(cmd, (byte)0x00);
        // Each int field is cast to a byte, which keeps only its low 8 bits; a version of 0x1234
        // goes out as 0x34.
        assembleByte(cmd, (byte) mainHardwareVersion); //主硬件版本
        assembleByte(cmd, (byte) subHardwareVersion); //副硬件版本
        assembleByte(cmd, (byte) mainSoftwareVersion); //主软件版本
        assembleByte(cmd, (byte) subSoftwareVersion); //副软件版本
        assembleByte(cmd, (byte) appID);
        return cmd;
    }

    /**
     * 设置主硬件版本
     * @param version
     */
    public void setMainHardwareVersion(int version)
    {
        mainHardwareVersion = version;
    }

    /**
     * 设置副硬件版本
     * @param version
     */
    public void setSubHardwareVersion(int version)
    {
        subHardwareVersion = version;
    }

    /**
     * 设置主软件版本
     * @param version
     */
    public void setMainSoftwareVersion(int version)
    {
        mainSoftwareVersion = version;
    }

    /**
     * 设置副软件版本
     * @param version
     */
    public void setSubSoftwareVersion(int version)
    {
        subSoftwareVersion = version;
    }

    /**
     * 设置appID
     * @param appID
     */
    public void setAppID(int appID)
    {
        this.appID = appID;
    }

    @Override
    public void parse(byte[] cmd) { }
}
