package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OEM信息写入请求
 * 封装用
 */
public class OEMInfoWritingReq extends PacketBase
{
    private int oEMCustomerNumber;
    private int batteryModelID;
    private int productionTime;
    private int stationNumber;
    /**
     * The OEM string buffer is always 16 bytes and stays zero until setOEMString fills it.
     */
    private final byte[] oEMStringBytes = new byte[16];
    private int oEMMark;

    public OEMInfoWritingReq(){
        super();
    }

    /**
     * The list is reused and cleared on each call, so an earlier returned list is refilled.
     */
    private List<Byte> cmd;

    /**
     * 打包通信数据包
     */
    @Override
    public List<Byte> assemble()
    {
        if (cmd==null){
            cmd = new ArrayList<>();
        }
        cmd.clear();

        byte cmdWord = (byte) 0x82;
        assembleByte(cmd, cmdWord);

        // 数据长度
        assembleByte(cmd, (byte) 0x00);
        assembleByte(cmd, (byte) 0x00);

        // 客户码
        assembleByte(cmd, (byte)oEMCustomerNumber);
        // Multi-byte fields go out low byte first with higher bits dropped; 0x1234 is sent as
        // 0x34, 0x12.
        assembleByte(cmd, (byte)(oEMCustomerNumber>>8));

        // model id
        assembleByte(cmd, (byte)batteryModelID);
        assembleByte(cmd, (byte)(batteryModelID>>8));
        // model ID is three bytes, so 0x123456 goes out as 0x56, 0x34, 0x12 and the int's top byte
        // is not sent.
        assembleByte(cmd, (byte)(batteryModelID>>16));

        // production time
        assembleByte(cmd, (byte)productionTime);
        assembleByte(cmd, (byte)(productionTime>>8));
        assembleByte(cmd, (byte)(productionTime>>16));
        assembleByte(cmd, (byte)(productionTime>>24));

        // station Number
        assembleByte(cmd, (byte)stationNumber);

        // oem string
        for (int i = 0; i < 16; i++) {
            if (i<oEMStringBytes.length) {
                assembleByte(cmd,oEMStringBytes[i]);
            } else {
                assembleByte(cmd,(byte)0x00);
            }
        }

        // oem mark
        assembleByte(cmd,(byte)oEMMark);

        return cmd;
    }

    /**
     * 解析通信数据包
     */
    @Override
    public void parse(byte[] cmd)
    {

    }

    /**
     * 设置OEM信息, 16字节
     * @param OEMString 字符串
     */
    public void setOEMString(String OEMString)
    {
        // A null or blank string keeps the previous bytes. Longer input is cut to 16 bytes in the
        // platform default charset and may split a multi-byte character. Shorter input is padded
        // with zeros, so no earlier tail bytes remain.
        if (OEMString!=null && !OEMString.trim().isEmpty()){
            byte[] bytes = OEMString.getBytes();
            Arrays.fill(oEMStringBytes, (byte) 0);

            System.arraycopy(bytes, 0, oEMStringBytes, 0, Math.min(bytes.length, oEMStringBytes.length));
        }
    }

    /**
     * 设置电池型号
     */
    public void setBatteryModelID(int batteryModelID)
    {
        this.batteryModelID = batteryModelID;
    }

    /**
     * 设置生产时间
     */
    public void setProductionTime(int productionTime){
        this.productionTime = productionTime;
    }

    /**
     * 设置客户码
     */
    public void setOEMCustomerNumber(int oEMCustomerNumber)
    {
        this.oEMCustomerNumber = oEMCustomerNumber;
    }

    /**
     * 设置站码
     */
    public void setStationNumber(int stationNumber)
    {
        this.stationNumber = stationNumber;
    }

    /**
     * 设置oem数据
     */
    public void setOEMMark(int oEMMark)
    {
        this.oEMMark = oEMMark;
    }

}
