package com.alvator.alvator.ble.packet;

import static org.junit.Assert.assertEquals;

import com.alvator.alvator.ble.packet.plugin.UserPasswordWritingReq;

import java.util.List;

import org.junit.Test;

/** BLE packets as the battery's frames reach them and as the app reuses them. */
public class PacketsTest {

    /** A frame: cmd, host bleID 0, the group byte, then count little-endian 16-bit values 1000 + i. */
    private static byte[] voltages(int cmd, int group, int count) {
        byte[] frame = new byte[4 + count * 2];
        frame[0] = (byte) cmd;
        frame[3] = (byte) group;
        for (int i = 0; i < count; i++) {
            frame[4 + i * 2] = (byte) (1000 + i);
            frame[5 + i * 2] = (byte) ((1000 + i) >> 8);
        }
        return frame;
    }

    @Test
    public void temperatureByteIsReadUnsigned() {
        RealTimeParameter1Response response = new RealTimeParameter1Response();
        response.parse(new byte[]{0x13, 0, 0, (byte) 200, 0, 0, 0, 0, 0, 0, 0, 0, 4});
        assertEquals(200, response.getTemperature());
    }

    @Test
    public void calibrationGroupIsTheLowTwoBits() {
        // Group 2 with a cell count of 6 in the high bits: cells 17 to 24.
        VoltageCalibrationParametersResponse response = new VoltageCalibrationParametersResponse();
        response.parse(voltages(0xB9, 0x62, 24));
        List<Integer> list = response.getActualCellVoltageList();
        assertEquals(24, list.size());
        assertEquals(Integer.valueOf(1023), list.get(23));
    }

    @Test
    public void aShorterPasswordReplacesAllOfTheLongerOne() {
        UserPasswordWritingReq request = new UserPasswordWritingReq();
        request.setPassword("abcdefgh");
        request.assemble();
        request.setPassword("xyz");
        List<Byte> frame = request.assemble();
        byte[] password = new byte[8];
        for (int i = 0; i < 8; i++) {
            password[i] = frame.get(5 + i);
        }
        assertEquals("xyz\0\0\0\0\0", new String(password));
    }
}
