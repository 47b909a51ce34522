/*
 * Decodes the 0x07 loop record reply. Bytes 1-6 hold the BLE ID, the record number and the cycle
 * number as little-endian 16-bit values, followed by a five-byte cycle information value.
 */
package com.alvator.alvator.ble.packet;

public class LoopRecordResponse extends PacketBase
{
    public static final int CMD_WORD = 0x07;
    private int bleID;
    private int recordNumber;
    private int cycleNumber;
    private long cycleInformation;

    public LoopRecordResponse() {
        super();
    }

    @Override
    public void parse(byte[] cmd) {
        setCmdWord(cmd[0]);
        try {
            bleID = cmd[1] & 0xff;
            bleID |= (cmd[2] & 0xff) << 8;
            recordNumber = cmd[3] & 0xff;
            recordNumber |= (cmd[4] & 0xff) << 8;
            cycleNumber = cmd[5] & 0xff;
            cycleNumber |= (cmd[6] & 0xff) << 8;
            // Bytes 7-11 build a 40-bit little-endian value, so it is kept in a long. Each byte is
            // cast to long before shifting, because an int shift uses only 5 bits of its distance
            // and would treat << 32 as << 0. Bytes 01 00 00 00 01 give 1 + 2^32 = 4294967297.
            cycleInformation = cmd[7] & 0xffl;
            cycleInformation |= (long) (cmd[8] & 0xff) << 8l;
            cycleInformation |= (long) (cmd[9] & 0xff) << 16l;
            cycleInformation |= (long) (cmd[10] & 0xff) << 24l;
            cycleInformation |= (long) (cmd[11] & 0xff) << 32l;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 蓝牙ID
     *
     * @return ble id ble id
     */
    public int getBleID() {
        return bleID;
    }

    /**
     * 记录编号
     *
     * @return record number record number
     */
    public int getRecordNumber() {
        return recordNumber;
    }

    /**
     * 循环周数
     *
     * @return cycle number cycle number
     */
    public int getCycleNumber() {
        return cycleNumber;
    }

    /**
     * 循环详细信息
     *
     * @return cycle information cycle information
     */
    public long getCycleInformation() {
        return cycleInformation;
    }
}
