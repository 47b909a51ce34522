package com.alvator.alvator.ble;

/**
 * 蓝牙广播包数据
 *
 * 广播数据域（从第一个 0xFF 字节之后开始）
 厂商ID		ManufacturerId	2Byte
 设备类型		Dev Type	4bit
 电池类型		Battery Type	4bit
 运营商ID		ID		1Byte
 保留		Reserved/-	1Byte
 状态		State		1Byte
 运动检测		Shake detection	bit 0
 公共工作状态	Public working status	bit 1~2
 异常记录		Exception record	bit 3
 运输状态		Transportation status	bit 4
 连接状态		Connect status	bit 5
 初始化状态	Init status	bit 6
 电压		Voltage value		2Byte
 SOC百分比	SOC value		1Byte
 温度值		Temperature value 	1Byte
 循环次数	Cycles			2Byte
 串数		Cells			1Byte
 容量		Capacity total		2Byte
 组件属性		Assembly properties	1Byte
 第0~1位：半成品/成品，交付运输/销售状态
 第2~3位：自动均衡
 第4位：放电保护
 第5位：充电保护
 第6位：电压输出开关
 第7位：空值
 字符过滤符		Character filter	4Byte
 保留		Reserved	2Byte
 标识		Mark			6Byte
 蓝牙名称		Name			16Byte
 * */

public class BroadcastPacketAnalysis {
    private String mark;//标识

    private int manufacturerID;//厂商ID

    private int deviceType;//设备类型
    private int batteryType;//电池类型
    private int carrierID;//运营商ID

    private int reserved;
    private int shakeDetection;//运动检测
    private int workingStatus;//公共工作状态
    private int exceptionRecord;//异常记录
    private int transportationStatus;//运输状态
    private int connectStatus;//连接状态
    private int initStatus;//初始化状态
    private int nullValue;//空值

    private int capacity;//容量
    private int percentage;//百分比
    private int voltage;//电压
    private int temperature;//温度
    private int cycles;//循环次数
    private int cells;//电池节数

    private int assemblyProperties;//组件属性
    private int automaticEqualization;//自动均衡
    private int dischargeProtection;//放电保护
    private int chargeProtection;//充电保护
    private int voltageOutputSwitch;//电压输出开关
    private int nullValue2;//空值

    private String filterValue;//过滤值

    private String bleName;

    /**
     * Fills every field from one advertisement. Each read sets the offset of every later field, so
     * the steps must stay in the order of the layout above. Returns false when the advertisement
     * is shorter than the layout; later fields then hold values from an earlier call, or their
     * defaults, and should not be used.
     */
    public boolean parse(byte[] scanRecord) {
        int index = 0;

        // 查找第一个 0xFF 字节，数据从其后开始；未找到时从头开始
        boolean found = false;
        // Only the first 0xFF byte counts, and the byte after it is offset 0 of the data. If 0xFF
        // is the last byte, the first read below runs past the end.
        for (index = 0; index < scanRecord.length; index++) {
            if ((scanRecord[index] & 0xff) == 0xff) {
                index ++;
                found = true;
                break;
            }
        }
        // With no 0xFF byte anywhere, parsing starts at byte 0 of the array.
        if (!found) {
            index = 0;
        }

        // A short array throws ArrayIndexOutOfBoundsException at the first missing byte. It is
        // caught here and reported as false, since the rest of the fields keep old values.
        try {
            // 厂商ID（ManufacturerId）2字节解析（低字节在前，高字节在后）
            manufacturerID = (scanRecord[index++] & 0xff);
            // Little-endian: bytes 0x34 0x12 give 0x1234.
            manufacturerID = manufacturerID | ((scanRecord[index++] & 0xff) << 8);

            // The low nibble is the device type and the high nibble the battery type, so 0x21
            // gives device type 1 and battery type 2.
            int deviceTypeAndBatteryType = scanRecord[index++] & 0xff;
            // 设备类型（Device Type）4位和电池类型（Battery Type）4位解析
            deviceType = deviceTypeAndBatteryType & 0x0F;
            batteryType = (deviceTypeAndBatteryType >> 4) & 0x0F;

            // 运营商ID（Carrier ID）1字节
            carrierID = (scanRecord[index++] & 0xff);

            // 保留位（Reserved）1字节
            reserved = scanRecord[index++] & 0xff;

            // 状态（State）1字节
            int stateByte = scanRecord[index++] & 0xff;

            shakeDetection = (stateByte >> 0) & 0x01; //bit 0
            // Two bits, so 0 to 3.
            workingStatus = (stateByte >> 1) & 0x03;//bit 1 ， bit 2
            exceptionRecord = (stateByte >> 3) & 0x01;//bit 3
            transportationStatus = (stateByte >> 4) & 0x01;//bit 4
            connectStatus = (stateByte >> 5) & 0x01;//bit 5
            initStatus = (stateByte >> 6) & 0x01;//bit 6
            nullValue = (stateByte >> 7) & 0x01;//bit 7


            // 电压值（Voltage Value）2字节（低字节在前，高字节在后）
            voltage = (scanRecord[index++] & 0xff);
            // Little-endian with a range of 0 to 65535, e.g. 0x10 0x0E gives 3600.
            voltage = voltage | ((scanRecord[index++] & 0xff) << 8);

            // SOC百分比（SOC Value）1字节
            percentage = scanRecord[index++] & 0xFF;

            // 温度值（Temperature Value）1字节，有符号
            temperature = scanRecord[index++];

            // 循环次数（Cycles）2字节（低字节在前，高字节在后）
            cycles = (scanRecord[index++] & 0xff);
            // Same little-endian order, e.g. 0x2C 0x01 gives 300 cycles.
            cycles = cycles | ((scanRecord[index++] & 0xff) << 8);

            // 串数（Cells）1字节
            cells = scanRecord[index++] & 0xff;

            // 容量（Capacity Total）2字节（低字节在前，高字节在后）
            capacity = (scanRecord[index++] & 0xff);
            capacity = capacity | ((scanRecord[index++] & 0xff) << 8);

            // 组件属性（Assembly Properties）1字节，包含多个位和字段
            int assemblyPropertiesField = scanRecord[index++] & 0xff;

            // With the next line this keeps bits 0 and 1 in place, so the value is field & 0x03, 0
            // to 3. For example, 0x06 gives 2.
            assemblyProperties = (assemblyPropertiesField >> 0) & 0x01;// bit 0
            assemblyProperties |= assemblyPropertiesField & 0x02;// bit 1

            // Two bits, 0 to 3.
            automaticEqualization = (assemblyPropertiesField >> 2) & 0x03;//bit 2，bit 3

            dischargeProtection = (assemblyPropertiesField >> 4) & 0x01;//bit 4
            chargeProtection = (assemblyPropertiesField >> 5) & 0x01;//bit 5
            voltageOutputSwitch = (assemblyPropertiesField >> 6) & 0x01;//bit 6
            nullValue2 = (assemblyPropertiesField >> 7) & 0x01;//bit 7

            // 字符过滤符（Character Filter）4 字节
            byte[] filterBytes = new byte[4];
            // Raw bytes with no masking. The string uses the platform default charset and keeps
            // any zero bytes.
            for (int i = 0; i < 4; i++) {
                filterBytes[i] = scanRecord[index++];
            }
            filterValue = new String(filterBytes);

            // 保留位（Reserved）2字节
            index += 2;

            // 标识（Mark）6字节
            byte[] markBytes = new byte[6];
            for (int i = 0; i < 6; i++) {
                markBytes[i] = scanRecord[index++];
            }
            mark = new String(markBytes);

            // 蓝牙名称 16字节
            byte[] nameBytes = new byte[16];
            // The name field is always 16 bytes, so any padding bytes stay in the string.
            for (int i = 0; i < 16; i++) {
                nameBytes[i] = scanRecord[index++];
            }
            // Sixteen bytes never decode to an empty string, so after a full parse getBleName
            // returns the decoded name, not its default.
            bleName = new String(nameBytes);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public String getMark() {
        return mark;
    }

    public int getManufacturerID() {
        return manufacturerID;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getBatteryType() {
        return batteryType;
    }

    public int getCarrierID() {
        return carrierID;
    }

    public int getShakeDetection() {
        return shakeDetection;
    }

    public int getWorkingStatus() {
        return workingStatus;
    }

    public int getExceptionRecord() {
        return exceptionRecord;
    }

    public int getTransportationStatus() {
        return transportationStatus;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public int getInitStatus() {
        return initStatus;
    }

    public int getNullValue() {
        return nullValue;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getPercentage() {
        return percentage;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getCycles() {
        return cycles;
    }

    public int getCells() {
        return cells;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getAssemblyProperties() {
        return assemblyProperties;
    }

    public int getAutomaticEqualization() {
        return automaticEqualization;
    }

    public int getDischargeProtection() {
        return dischargeProtection;
    }

    public int getChargeProtection() {
        return chargeProtection;
    }

    public int getVoltageOutputSwitch() {
        return voltageOutputSwitch;
    }

    public int getNullValue2() {
        return nullValue2;
    }

    public String getBleName() {
        // Falls back to "AlvaTor" only when parse never reached the name. The default is stored,
        // so later calls return the same value.
        if (bleName == null || bleName.equals("")) {
            bleName = "AlvaTor";
        }
        return bleName;
    }

    public String getFilterValue() {
        return filterValue;
    }
}
