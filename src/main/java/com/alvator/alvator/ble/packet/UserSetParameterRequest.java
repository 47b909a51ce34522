/*
 * Builds a twelve-byte settings request from the values stored by the setters. Each value is
 * written low byte first, at the offsets that UserParameterResponse reads in bytes 3 to 11. The
 * setters only store values, and assemble encodes whatever is set when it is called, so any field
 * never set is sent as zero.
 */
package com.alvator.alvator.ble.packet;

import java.util.ArrayList;
import java.util.List;

public class UserSetParameterRequest extends PacketBase {
    private List<Byte> cmd;
    private int rechargingCurrent;
    private int selfDischargeCutOffVoltage;
    private int fullChargeCutOffVoltage;
    private int selfDischargeTiming;
    private int lEDEnable;

    @Override
    public List<Byte> assemble() {
        if (cmd == null) {
            cmd = new ArrayList<>();
        }
        cmd.clear();
        this.assembleByte(cmd, (byte) 0x0C);
        this.assembleByte(cmd, (byte) 0);
        this.assembleByte(cmd, (byte) 0);
        // The current takes three bytes, so bits above 24 are dropped; 50 gives 0x32, 0, 0.
        this.assembleByte(cmd, (byte) rechargingCurrent);
        this.assembleByte(cmd, (byte)(rechargingCurrent >> 8));
        this.assembleByte(cmd, (byte)(rechargingCurrent >> 16));
        // Each voltage takes two bytes, so 900 (0x0384) goes out as 0x84 then 0x03, and values
        // above 0xFFFF lose their upper bits.
        this.assembleByte(cmd, (byte) selfDischargeCutOffVoltage);
        this.assembleByte(cmd, (byte)(selfDischargeCutOffVoltage >> 8));
        this.assembleByte(cmd, (byte) fullChargeCutOffVoltage);
        this.assembleByte(cmd, (byte)(fullChargeCutOffVoltage >> 8));
        // These single bytes keep only the low eight bits, so 256 would be sent as 0.
        this.assembleByte(cmd, (byte) selfDischargeTiming);
        this.assembleByte(cmd, (byte) lEDEnable);
        return cmd;
    }

    public void setRechargingCurrent(int rechargingCurrent) {
        this.rechargingCurrent = rechargingCurrent;
    }

    public void setSelfDischargeCutOffVoltage(int selfDischargeCutOffVoltage) {
        this.selfDischargeCutOffVoltage = selfDischargeCutOffVoltage;
    }

    public void setFullChargeCutOffVoltage(int fullChargeCutOffVoltage) {
        this.fullChargeCutOffVoltage = fullChargeCutOffVoltage;
    }

    public void setSelfDischargeTiming(int selfDischargeTiming) {
        this.selfDischargeTiming = selfDischargeTiming;
    }

    public void setLEDEnable(int lEDEnable) {
        this.lEDEnable = lEDEnable;
    }

    @Override
    public void parse(byte[] data) {

    }
}
