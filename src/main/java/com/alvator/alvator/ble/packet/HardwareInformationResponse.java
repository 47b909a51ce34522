/*
 * Decodes the 0x03 hardware information reply into version numbers, battery settings, six feature
 * flags, an OEM customer number and a packed production date. parse fills the fields in one pass
 * by fixed byte offset. The getters return the stored values, except getProductionDate, which
 * unpacks the date bits on each call.
 */
package com.alvator.alvator.ble.packet;

import com.alvator.alvator.util.MathUtil;

public class HardwareInformationResponse extends PacketBase
{
    public static final int CMD_WORD = 0x03;
    private int bleID;
    private int mainHardwareVersion;
    private int subHardwareVersion;
    private int mainSoftwareVersion;
    private int subSoftwareVersion;
    private int versionFlag;       //版本标记
    private int appID;
    private int batteryType;       //电池型号
    private int cells;             //电池串并类型
    private int balanceFunction;    //均衡功能 0:no 1:yes
    private int batteryTemperature; //电芯温度 0:无 1:有
    private int ambientTemperature;//环境温度 0:无 1:有
    private int cellVoltage;       //单体电压 0:无 1:有
    private int overchargeProtection; //过充保护 0:关闭 1：开启
    private int overDischargeProtection; //过放保护 0:关闭 1：开启
    private int oEMCustomerNumber;
    private int productionDate;
    private String productionDateString;

    public HardwareInformationResponse()
    {
        super();
    }

    @Override
    public void parse(byte[] cmd)
    {
        // This call is outside the try, so an empty array throws to the caller. Inside the try, an
        // array that ends early stops at the missing byte: fields read before it keep their values
        // and the rest stay 0.
        setCmdWord(cmd[0]);
        try {
            bleID = cmd[1] & 0xff;
            bleID |= (cmd[2] & 0xff) << 8;
            mainHardwareVersion = (cmd[3] & 0xff);
            subHardwareVersion = (cmd[4] & 0xff);
            mainSoftwareVersion = (cmd[5] & 0xff);
            subSoftwareVersion = (cmd[6] & 0xff);
            versionFlag = (cmd[7] & 0xff);
            appID = (cmd[8] & 0xff);
            batteryType = (cmd[9] & 0xff); //电池型号
            cells = (cmd[10] & 0xff);
            // Bits 0 to 5 of byte 11 each hold one flag as 0 or 1. For 0x29 (binary 101001), the
            // balance function, cell voltage and over-discharge protection read 1 and the other
            // three read 0.
            byte featureFlags = cmd[11]; //功能配置
            balanceFunction = featureFlags & 1;//均衡功能
            batteryTemperature = (featureFlags >> 1) & 1;//电芯温度
            ambientTemperature = (featureFlags >> 2) & 1;//环境温度
            cellVoltage = (featureFlags >> 3) & 1;//单体电压
            overchargeProtection = (featureFlags >> 4) & 1;//过充保护
            overDischargeProtection = (featureFlags >> 5) & 1;//过放电保护
            // Bytes 12-13 form a little-endian 16-bit number, so 0x01 then 0x02 give 0x0201, which
            // is 513.
            oEMCustomerNumber = cmd[12] & 0xff;
            oEMCustomerNumber |= (cmd[13] & 0xff) << 8;//OEM客户编号
            // Bytes 14-17 are assembled little-endian into one 32-bit int. Byte 17 lands in the
            // top bits, so the int can be negative; the masks in getProductionDate still pick out
            // each field correctly.
            productionDate = cmd[14] & 0xff;
            productionDate |= (cmd[15] & 0xff) << 8;
            productionDate |= (cmd[16] & 0xff) << 16;
            productionDate |= (cmd[17] & 0xff) << 24;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gets ble id.
     */
    public int getBleID()
    {
        return bleID;
    }

    /**
     * Gets main hardware version.
     */
    public int getMainHardwareVersion()
    {
        return mainHardwareVersion;
    }

    /**
     * Gets sub hardware version.
     */
    public int getSubHardwareVersion()
    {
        return subHardwareVersion;
    }

    /**
     * Gets main software version.
     */
    public int getMainSoftwareVersion()
    {
        return mainSoftwareVersion;
    }

    /**
     * Gets sub software version.
     */
    public int getSubSoftwareVersion()
    {
        return subSoftwareVersion;
    }

    /**
     * Gets version flag.
     */
    public int getVersionFlag()
    {
        return versionFlag;
    }

    /**
     * Gets app id.
     */
    public int getAppID()
    {
        return appID;
    }

    /**
     * 电池型号
     *
     * @return battery type battery type
     */
    public int getBatteryType()
    {
        return batteryType;
    }

    /**
     * Gets cells.
     */
    public int getCells()
    {
        return cells;
    }

    public int getBalanceFunction()
    {
        return balanceFunction;
    }

    public int getBatteryTemperature()
    {
        return batteryTemperature;
    }

    /**
     * Gets ambient temperature.
     */
    public int getAmbientTemperature()
    {
        return ambientTemperature;
    }

    public int getCellVoltage()
    {
        return cellVoltage;
    }

    public int getOverchargeProtection()
    {
        return overchargeProtection;
    }

    public int getOverDischargeProtection()
    {
        return overDischargeProtection;
    }

    public int getOEMCustomerNumber()
    {
        return oEMCustomerNumber;
    }

    /**
     * Reads the packed int as bit fields: bits 26-31 are an offset added to 2017, bits 22-25 are
     * the month and bits 17-21 are the day, joined with hyphens. Bits 0-16 are not read. The year
     * is appended as a plain number, while month and day go through MathUtil's formatters.
     */
    public String getProductionDate()
    {
        // The string is rebuilt on every call, so the field holds only the latest result.
        productionDateString = "";
        productionDateString += 2017 + ((productionDate >> 26) & 0x3f);
        productionDateString += "-" + MathUtil.dateMonth.format(((productionDate >> 22) & 0x0f));
        productionDateString += "-" + MathUtil.dateDay.format(((productionDate >> 17) & 0x1f));
        return productionDateString;
    }
}
