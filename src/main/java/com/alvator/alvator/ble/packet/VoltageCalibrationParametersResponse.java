package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

/* 电压校准电池组数设置
 */
class VoltageCalibrationParametersResponse extends PacketBase {
    public static final int CMD_WORD = 0xB9;

    private int bleID;
    private int cellGroupNumber; // 低两bit为电池组号
                                 // 高4bit代表需要校准的电池数
                                 // 例如， 0x67代表， 一组6块电池

    private int[] cellVoltage = new int[16];
    private List<Integer> actualCellVoltageList = new ArrayList<>();

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID |= (data[2] & 0xff) << 8;
            cellGroupNumber = data[3] & 0xff;
            // A group byte of 0x80 is treated as group 0.
            if (cellGroupNumber == 0x80) {
                cellGroupNumber = 0;
            }
            // The group is the low two bits. Reads group * 8 + 8 little-endian 16-bit values from
            // byte 4. Group 0 gives 8 cells (bytes 4-19), group 1 gives 16 (bytes 4-35), group 3
            // gives 32. cellVoltage has at least 16 slots.
            int cells = (cellGroupNumber & 0x03) * 8 + 8;
            cellVoltage = new int[Math.max(16, cells)];
            for (int i = 0, j = 4; i < cells; i++) {
                cellVoltage[i] = data[j++] & 0xff;
                cellVoltage[i] |= (data[j++] & 0xff) << 8;
            }

            // All slots are appended; slots not read stay 0.
            for (int value : cellVoltage) {
                actualCellVoltageList.add(value);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getCellGroupNumber() {
        return cellGroupNumber;
    }

    public List<Integer> getActualCellVoltageList() {
        return actualCellVoltageList;
    }

}
