/*
 * Reads a frame made of the command byte, a 16-bit little-endian device id in bytes 1-2 and a
 * status byte at byte 3, which is turned into a flag.
 */
package com.alvator.alvator.ble.packet;

public class VoltageCalibrationResponse extends PacketBase {
    //Response cmd to ECU voltage calibration req

    public static final int CMD_WORD = 0xB7;

    private int bleID;
    private boolean status;  // true: success

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            // Status 0: Success
            int result = data[3] & 0xff;
            // Any nonzero code gives false, and a frame too short to reach byte 3 also leaves
            // status false.
            status = result == 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public boolean getStatus() {
        return status;
    }

}
