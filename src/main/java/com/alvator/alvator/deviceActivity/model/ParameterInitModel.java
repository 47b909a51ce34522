/*
 * Builds three request packets from a battery chemistry label string: a battery parameter write,
 * an OEM info write stamped with the current date, and a user parameter write. The same five
 * labels drive the switches in type and userInit, and their voltages must stay consistent:
 * userInit's self-discharge cut-off equals type's storage voltage, and its full-charge cut-off
 * equals type's charge voltage. The methods are static and keep no state, so callers may build the
 * packets in any order.
 */
package com.alvator.alvator.deviceActivity.model;

import com.alvator.alvator.ble.packet.UserSetParameterRequest;
import com.alvator.alvator.ble.packet.plugin.BattOEMWritingReq;
import com.alvator.alvator.ble.packet.plugin.OEMInfoWritingReq;

import java.util.Calendar;

public class ParameterInitModel {

    /**
     * Fills in the chemistry type code and voltages first, then the caller's cells, currents and
     * capacity, then fixed temperature limits and characteristics. Each charge voltage is the
     * label's figure times 1000; for example, "LiPo 4.20V" gives 4200. The label must match a case
     * exactly. An unmatched label calls no type or voltage setter but still returns the packet
     * with the other fields set. A null label throws NullPointerException from the String switch.
     */
    public static BattOEMWritingReq type(String typeName,int Cells,int ChargingCurrent, int DischargingCurrent, int Capacity){
        BattOEMWritingReq battOEMWritingReq = new BattOEMWritingReq();

        switch (typeName) {
            case "LiHv 4.35V":
                battOEMWritingReq.setType(0);
                battOEMWritingReq.setOverDischargeVoltage(3100);
                battOEMWritingReq.setDischargeVoltage(3400);
                battOEMWritingReq.setChargeVoltage(4350);
                battOEMWritingReq.setStorageVoltage(3850);
                break;
            case "LiPo 4.20V":
                battOEMWritingReq.setType(1);
                battOEMWritingReq.setOverDischargeVoltage(3000);
                battOEMWritingReq.setDischargeVoltage(3300);
                battOEMWritingReq.setChargeVoltage(4200);
                battOEMWritingReq.setStorageVoltage(3800);
                break;
            case "LiUHv 4.45V":
                battOEMWritingReq.setType(6);
                battOEMWritingReq.setOverDischargeVoltage(3200);
                battOEMWritingReq.setDischargeVoltage(3500);
                battOEMWritingReq.setChargeVoltage(4450);
                battOEMWritingReq.setStorageVoltage(3900);
                break;
            case "Lilon 4.10V":
                battOEMWritingReq.setType(2);
                battOEMWritingReq.setOverDischargeVoltage(2900);
                battOEMWritingReq.setDischargeVoltage(3200);
                battOEMWritingReq.setChargeVoltage(4100);
                battOEMWritingReq.setStorageVoltage(3700);
                break;
            case "LiFe 3.65V":
                battOEMWritingReq.setType(3);
                battOEMWritingReq.setOverDischargeVoltage(2600);
                battOEMWritingReq.setDischargeVoltage(2900);
                battOEMWritingReq.setChargeVoltage(3650);
                battOEMWritingReq.setStorageVoltage(3300);
        }
        // These setters run for every label, matched or not, so the caller's values always reach
        // the packet.
        battOEMWritingReq.setCapacity(Capacity);
        battOEMWritingReq.setChargeRate(ChargingCurrent);
        battOEMWritingReq.setDischargeRate(DischargingCurrent);
        battOEMWritingReq.setCells(Cells);
        // The use and storage temperature ranges are both fixed at 0 to 60 whatever the chemistry.
        battOEMWritingReq.setUseLowTemperature(0);
        battOEMWritingReq.setUseHighTemperature(60);
        battOEMWritingReq.setStorageLowTemperature(0);
        battOEMWritingReq.setStorageHighTemperature(60);
        battOEMWritingReq.setCharacteristics(0);

        return battOEMWritingReq;
    }

    /**
     * Wraps the given OEM string together with today's date, packed into one int from the device
     * clock. Customer number, station, mark and model ID are all written as 0.
     */
    public static OEMInfoWritingReq oEMInfo(String oemString){
        int date = 0;
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives 1 to 12, which fits the four bits 22 to 25
        // used below.
        int month = ca.get(Calendar.MONTH)+1;
        int day = ca.get(Calendar.DAY_OF_MONTH);

        // 生产日期打包: 年(相对2017)<<26 | 月<<22 | 日<<17
        date |= (year-2017)<<26;
        // Month fills bits 22 to 25 and day fills bits 17 to 21, and bits 0 to 16 stay zero. For
        // example, month 12 adds 12<<22 = 50331648 and day 31 adds 31<<17 = 4063232.
        date |= month<<22;
        date |= day<<17;

        OEMInfoWritingReq oEMInfoWritingReq = new OEMInfoWritingReq();
        oEMInfoWritingReq.setOEMString(oemString);
        oEMInfoWritingReq.setOEMCustomerNumber(0);
        oEMInfoWritingReq.setStationNumber(0);
        oEMInfoWritingReq.setOEMMark(0);
        oEMInfoWritingReq.setBatteryModelID(0);
        oEMInfoWritingReq.setProductionTime(date);

        return oEMInfoWritingReq;
    }

    /**
     * Sets the two cut-off voltages for the label, then fixed values for recharge current,
     * self-discharge timing and LED enable. As in type, an unmatched label leaves both cut-offs
     * unset, and a null label throws NullPointerException.
     */
    public static UserSetParameterRequest userInit(String typeName){
        UserSetParameterRequest userSetParameterRequest = new UserSetParameterRequest();
        switch (typeName) {
            case "LiHv 4.35V":

                userSetParameterRequest.setSelfDischargeCutOffVoltage(3850);
                userSetParameterRequest.setFullChargeCutOffVoltage(4350);
                break;
            case "LiPo 4.20V":
                userSetParameterRequest.setSelfDischargeCutOffVoltage(3800);
                userSetParameterRequest.setFullChargeCutOffVoltage(4200);
                break;
            case "LiUHv 4.45V":
                userSetParameterRequest.setSelfDischargeCutOffVoltage(3900);
                userSetParameterRequest.setFullChargeCutOffVoltage(4450);
                break;
            case "Lilon 4.10V":
                userSetParameterRequest.setSelfDischargeCutOffVoltage(3700);
                userSetParameterRequest.setFullChargeCutOffVoltage(4100);
                break;
            case "LiFe 3.65V":
                userSetParameterRequest.setSelfDischargeCutOffVoltage(3300);
                userSetParameterRequest.setFullChargeCutOffVoltage(3650);
                break;
        }
        userSetParameterRequest.setRechargingCurrent(1000); // 固定充电电流
        userSetParameterRequest.setSelfDischargeTiming(255);
        userSetParameterRequest.setLEDEnable(1);
        return userSetParameterRequest;
    }
}
