/*
 * Builds a calibration request: 0xB6, two zero bytes, the group byte, then each cell voltage as
 * two bytes, low byte first, for 4 + 2 × cells bytes in all. The caller sets the cell count, the
 * group and the voltage list separately, and nothing here ties cells to the group value.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class VoltageCalibrationRequest extends PacketBase {
    private List<Byte> cmd;
    private int cellGroupNumber; // 低两bit为电池组号
    // 高4bit代表需要校准的电池数
    // 例如， 0x67代表， 一组6块电池
    private int cells; // cell number
    private List<Integer> actualCellVoltageList = new ArrayList<>();
    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        this.assembleByte(cmd, (byte) 0xB6);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) (cellGroupNumber & 0xff));
        // The list must hold at least cells entries, or get throws, and assemble does not catch
        // it. Each voltage is split low byte first, so 3700 (0x0E74) is sent as 0x74, 0x0E.
        for (int i = 0; i < this.cells; i++) {
            this.assembleByte(cmd, (byte) (this.actualCellVoltageList.get(i) & 0xff));
            this.assembleByte(cmd, (byte) ((this.actualCellVoltageList.get(i) >> 8) & 0xff));
        }
        return cmd;
    }

    public void setCellGroupNumber(int cellGroupNumber) {
        this.cellGroupNumber = cellGroupNumber;
    }

    public void setCells(int cells) {
        this.cells = cells;
    }

    public void setActualCellVoltageList(List<Integer> actualCellVoltageList) {
        // The list given here is kept by reference, so later changes to it show up in the next
        // assemble.
        this.actualCellVoltageList = actualCellVoltageList;
    }

    @Override
    public void parse(byte[] data) {

    }
}
