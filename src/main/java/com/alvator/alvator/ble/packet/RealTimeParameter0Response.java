package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class RealTimeParameter0Response extends PacketBase
{
    public static final int CMD_WORD = 0x11;
    private int bleID;
    private int cellGroupNumber;
    private int[] cellVoltage = new int[16];
    private final List<Integer> cellsVoltageList = new ArrayList<>();

    public RealTimeParameter0Response() {
        super();
    }

    @Override
    public void parse(byte[] cmd) {
        setCmdWord(cmd[0]);
        try {
            bleID = cmd[1] & 0xff;
            bleID |= (cmd[2] & 0xff) << 8;
            cellGroupNumber = cmd[3] & 0xff;
            // A group byte of 0x80 is read as group 0.
            if (cellGroupNumber == 0x80)
                cellGroupNumber = 0;
            // Group g reads (g+1)*8 values from byte 4, so group 1 reads 16 values from bytes
            // 4-35. The array holds at least 16 values and grows for groups 2 and above.
            cellVoltage = new int[Math.max(16, cellGroupNumber * 8 + 8)];
            // 每组8个电芯，每个电芯电压2字节（低位在前）
            for (int i = 0, j = 4; i < (cellGroupNumber * 8 + 8); i++) {
                cellVoltage[i] = (cmd[j++] & 0xff);
                cellVoltage[i] |= ((cmd[j++] & 0xff) << 8);
            }

            // All entries are copied, so group 0 adds zeros for entries 8-15; this step is
            // skipped if the read loop throws.
            for (int item : cellVoltage) {
                cellsVoltageList.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙id
     * @return ble id ble id
     */
    public int getBleID() {
        return bleID;
    }

    /**
     * 电芯组数编号
     * @return cellGroupNumber cell组数，电芯数=(cellGroupNumber+1)*8，非8的整数倍需要补零，如13个电芯，则cellGroupNumber为1，最后3个电芯的电压显示为0
     */
    public int getCellGroupNumber() {
        return cellGroupNumber;
    }

    /**
     * 电芯电压信息
     * @return cell voltage cell voltage
     */
    public int[] getCellVoltage() {
        return cellVoltage;
    }

    public List<Integer> getCellsVoltageList() {
        return cellsVoltageList;
    }
}
