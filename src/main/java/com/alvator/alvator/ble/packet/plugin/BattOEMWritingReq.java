/*
 * Builds the outgoing packet that writes battery settings. Callers fill the fields through the
 * setters, then assemble turns them into an ordered byte list headed by command word 0x86, with
 * multi-byte values written least significant byte first. The list is kept in a field and refilled
 * on each call, so the object can be reused after changing a setter.
 */
package com.alvator.alvator.ble.packet.plugin;

import com.alvator.alvator.ble.packet.PacketBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Battery OEM data writing request
 * 封装用
 */
public class BattOEMWritingReq extends PacketBase
{
    /**
     * Every field starts at zero until its setter runs, and assemble writes whatever it holds at
     * that moment; fields sent as one byte keep only their low eight bits.
     */
    private int type;
    private int overDischargeVoltage;
    private int dischargeVoltage;
    private int chargeVoltage;
    private int storageVoltage;
    private int capacity;
    private int chargeRate;
    private int dischargeRate;
    private int useLowTemperature;
    private int useHighTemperature;
    private int storageLowTemperature;
    private int storageHighTemperature;
    private int storageStart;
    private int cells;
    private int characteristics;

    /**
     * The same list object is returned by every assemble call and refilled each time, so a caller
     * holding an earlier result sees its contents change.
     */
    private List<Byte> cmd;

    public BattOEMWritingReq(){
        super();
    }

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

        // As a signed Java byte this reads -122, but the eight bits sent are 0x86.
        byte cmdWord = (byte) 0x86;
        assembleByte(cmd, cmdWord);

        // 数据长度
        assembleByte(cmd, (byte) 0x00);
        // Two zero bytes follow the command word in the slot the length comment names; assemble
        // leaves both as zero.
        assembleByte(cmd, (byte) 0x00);

        // type
        assembleByte(cmd,(byte)type);

        // overDischargeVoltage
        assembleByte(cmd,(byte)overDischargeVoltage);
        // Low byte goes first: 3000 (0x0BB8) is written as 0xB8 then 0x0B, and bits above 16 are
        // dropped, so 70000 becomes 0x70, 0x11.
        assembleByte(cmd,(byte)(overDischargeVoltage>>8));

        // dischargeVoltage
        assembleByte(cmd,(byte)dischargeVoltage);
        assembleByte(cmd,(byte)(dischargeVoltage>>8));

        // chargeVoltage
        assembleByte(cmd,(byte)chargeVoltage);
        assembleByte(cmd,(byte)(chargeVoltage>>8));

        // storageVoltage
        assembleByte(cmd,(byte)storageVoltage);
        assembleByte(cmd,(byte)(storageVoltage>>8));

        // capacity
        assembleByte(cmd,(byte)capacity);
        assembleByte(cmd,(byte)(capacity>>8));
        // Capacity is the only four-byte field: 70000 (0x00011170) goes out as 0x70, 0x11, 0x01,
        // 0x00.
        assembleByte(cmd,(byte)(capacity>>16));
        assembleByte(cmd,(byte)(capacity>>24));

        // chargeRate
        assembleByte(cmd,(byte)chargeRate);
        assembleByte(cmd,(byte)(chargeRate>>8));

        // dischargeRate
        assembleByte(cmd,(byte)dischargeRate);
        assembleByte(cmd,(byte)(dischargeRate>>8));

        // useLowTemperature, useHighTemperature
        assembleByte(cmd,(byte)useLowTemperature);
        // One byte each, so a negative value goes out in two's complement: -10 becomes 0xF6, and
        // values outside -128 to 255 wrap.
        assembleByte(cmd,(byte)useHighTemperature);

        // storageLowTemperature, storageHighTemperature
        assembleByte(cmd,(byte)storageLowTemperature);
        assembleByte(cmd,(byte)storageHighTemperature);

        // storageStart
        assembleByte(cmd,(byte)storageStart);

        // cells
        assembleByte(cmd,(byte)cells);

        // characteristics
        assembleByte(cmd,(byte)characteristics);

        // The finished list holds 27 bytes: 3 header bytes and 24 data bytes.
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
     * 设置capacity
     */
    public void setCapacity(int capacity)
    {
        this.capacity = capacity;
    }

    /**
     * 设置cells
     */
    public void setCells(int cells)
    {
        this.cells = cells;
    }

    /**
     * 设置chargeRate
     */
    public void setChargeRate(int chargeRate)
    {
        this.chargeRate = chargeRate;
    }

    /**
     * 设置chargeVoltage
     */
    public void setChargeVoltage(int chargeVoltage)
    {
        this.chargeVoltage = chargeVoltage;
    }

    /**
     * 设置dischargeRate
     */
    public void setDischargeRate(int dischargeRate)
    {
        this.dischargeRate = dischargeRate;
    }

    /**
     * 设置dischargeVoltage
     */
    public void setDischargeVoltage(int dischargeVoltage)
    {
        this.dischargeVoltage = dischargeVoltage;
    }

    /**
     * 设置overDischargeVoltage
     */
    public void setOverDischargeVoltage(int overDischargeVoltage)
    {
        this.overDischargeVoltage = overDischargeVoltage;
    }

    /**
     * 设置storageHighTemperature
     */
    public void setStorageHighTemperature(int storageHighTemperature)
    {
        this.storageHighTemperature = storageHighTemperature;
    }

    /**
     * 设置storageLowTemperature
     */
    public void setStorageLowTemperature(int storageLowTemperature)
    {
        this.storageLowTemperature = storageLowTemperature;
    }

    /**
     * 设置storageVoltage
     */
    public void setStorageVoltage(int storageVoltage)
    {
        this.storageVoltage = storageVoltage;
    }

    /**
     * 设置storageStart
     */
    public void setStorageStart(int storageStart)
    {
        this.storageStart = storageStart;
    }

    /**
     * 设置type
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * 设置useHighTemperature
     */
    public void setUseHighTemperature(int useHighTemperature)
    {
        this.useHighTemperature = useHighTemperature;
    }

    /**
     * 设置useLowTemperature
     */
    public void setUseLowTemperature(int useLowTemperature)
    {
        this.useLowTemperature = useLowTemperature;
    }

    /**
     * 设置characteristics
     * @param characteristics 特性
     */
    public void setCharacteristics(int characteristics)
    {
        this.characteristics = characteristics;
    }

}
