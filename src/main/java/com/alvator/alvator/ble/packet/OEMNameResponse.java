/*
 * Decodes the 0x17 OEM name reply: the BLE ID is in bytes 1-2, a name length of 0-255 is in byte
 * 3, and that many name bytes follow from byte 4.
 */
package com.alvator.alvator.ble.packet;

public class OEMNameResponse extends PacketBase
{
    public static final int CMD_WORD = 0x17;
    private int bleID;
    private String oEMString;
    private int length;
    public OEMNameResponse()
    {
        super();
    }

    @Override
    public void parse(byte[] cmd)
    {
        setCmdWord(cmd[0]);
        try {
            bleID = cmd[1] & 0xff;
            bleID |= (cmd[2] & 0xff) << 8;
            length = cmd[3] & 0xff;

            // A length of 0 yields an empty string. If the array holds fewer name bytes than the
            // length claims, the copy throws and is caught; the string stays null while length
            // keeps the claimed value.
            byte[] nameBytes = new byte[length];

            for (int i = 0, j=4; i < length; i++, j++) {
                nameBytes[i] = cmd[j];
            }
            // The bytes are decoded with the platform default charset.
            oEMString = new String(nameBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID()
    {
        return bleID;
    }

    public int getLength()
    {
        return length;
    }

    public String getOEMString()
    {
        return oEMString;
    }
}
