/*
 * Reads the reply to the transportation query: the command byte, a 16-bit little-endian device id
 * from bytes 1-2 and an unsigned transportation byte from byte 3. A frame shorter than four bytes
 * stops parse part way, leaving the later fields unchanged.
 */
package com.alvator.alvator.ble.packet;

/*
     * Response cmd to transportation request
 */

public class TransportationResponse extends PacketBase {
    public static final int CMD_WORD = 0x27;

    private int bleID;
    private int transportation;

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            transportation = data[3] & 0xff;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getTransportation() {
        return transportation;
    }
}
