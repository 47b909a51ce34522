package com.alvator.alvator.ble;

/**
 * Boot-loader information read from BAA1 while the device is in boot mode. blockSize stays 0
 * until a reply has been parsed, and clear() sets it back to 0 so the next reply is parsed again.
 */
public class BootInfoModel {
    /** "A" or "B", from byte 0 of the reply. */
    private String type;
    private String version;
    private int offset;
    public int blockSize;
    private int support0x85Instruction;

    public void clear() {
        type = null;
        version = null;
        offset = 0;
        blockSize = 0;
        support0x85Instruction = 0;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setSupport0x85Instruction(int support0x85Instruction) {
        this.support0x85Instruction = support0x85Instruction;
    }
}
