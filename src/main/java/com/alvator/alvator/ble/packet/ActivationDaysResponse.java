/*
 * Decodes the activation-days reply (0x29): a low-byte-first 16-bit id at indexes 1–2 and a
 * low-byte-first 32-bit day count at indexes 3–6.
 */
package com.alvator.alvator.ble.packet;

public class ActivationDaysResponse extends PacketBase{

    public static final int CMD_WORD = 0x29;

    private int bleID;//bleid
    private int activationDays;//有效天数

    @Override
    public void parse(byte[] data) {
        setCmdWord(data[0]);
        try {
            bleID = data[1] & 0xff;
            bleID = (data[2] & 0xff) << 8 | bleID;

            // The four bytes fill all 32 bits of the int, so a top byte of 0x80 or more gives a
            // negative value. For example, 0A 00 00 00 gives 10.
            activationDays = data[3] & 0xff;

            activationDays = (data[4] & 0xff) << 8 | activationDays;
            activationDays = (data[5] & 0xff) << 16 | activationDays;
            activationDays = (data[6] & 0xff) << 24 | activationDays;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBleID() {
        return bleID;
    }

    public int getActivationDays() {
        return activationDays;
    }
}
