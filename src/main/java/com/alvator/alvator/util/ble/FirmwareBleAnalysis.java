package com.alvator.alvator.util.ble;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reads an Intel HEX firmware file into one contiguous image that starts at the lowest address.
 * Gaps are filled with 0xFF and the image is padded with 0xFF to a multiple of 4 bytes, so the
 * checksum can sum it in whole 4-byte words. getTotalLen() equals getImageBuffer().array().length.
 */
public class FirmwareBleAnalysis {

    private ByteBuffer imageBuffer;
    private int totalLen;
    private int minAddr;

    /**
     * Parses dir/fileName. Records 00 (data), 01 (end of file), 02 (extended segment address)
     * and 04 (extended linear address) are used, the others skipped.
     *
     * @return false when the file is missing, a record is malformed or its checksum is wrong,
     * or the file has no data or no end record
     */
    public boolean loadFirmware(String dir, String fileName) {
        // Absolute address -> data bytes of one record.
        TreeMap<Long, byte[]> records = new TreeMap<>();
        boolean end = false;
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(dir, fileName)))) {
            long base = 0;
            String line;
            while (!end && (line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.charAt(0) != ':' || line.length() < 11 || line.length() % 2 == 0) {
                    return false;
                }
                byte[] record = new byte[(line.length() - 1) / 2];
                int sum = 0;
                for (int i = 0; i < record.length; i++) {
                    record[i] = (byte) Integer.parseInt(line.substring(1 + i * 2, 3 + i * 2), 16);
                    sum += record[i];
                }
                int length = record[0] & 0xFF;
                if ((sum & 0xFF) != 0 || record.length != length + 5) {
                    return false;
                }
                int offset = (record[1] & 0xFF) << 8 | (record[2] & 0xFF);
                int value = length >= 2 ? (record[4] & 0xFF) << 8 | (record[5] & 0xFF) : 0;
                switch (record[3]) {
                    case 0x00:
                        records.put(base + offset, Arrays.copyOfRange(record, 4, 4 + length));
                        break;
                    case 0x01:
                        end = true;
                        break;
                    case 0x02:
                        base = (long) value << 4;
                        break;
                    case 0x04:
                        base = (long) value << 16;
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }
        if (!end || records.isEmpty()) {
            return false;
        }
        long first = records.firstKey();
        long last = first;
        for (Map.Entry<Long, byte[]> entry : records.entrySet()) {
            last = Math.max(last, entry.getKey() + entry.getValue().length);
        }
        int size = (int) ((last - first + 3) & ~3L);
        byte[] image = new byte[size];
        Arrays.fill(image, (byte) 0xFF);
        for (Map.Entry<Long, byte[]> entry : records.entrySet()) {
            byte[] data = entry.getValue();
            System.arraycopy(data, 0, image, (int) (entry.getKey() - first), data.length);
        }
        imageBuffer = ByteBuffer.wrap(image);
        totalLen = size;
        minAddr = (int) first;
        return true;
    }

    /**
     * @return heap buffer whose array() is the whole padded image
     */
    public ByteBuffer getImageBuffer() {
        return imageBuffer;
    }

    /**
     * @return image length in bytes, padding included
     */
    public int getTotalLen() {
        return totalLen;
    }

    /**
     * @return absolute address of the first image byte
     */
    public int getMinAddr() {
        return minAddr;
    }
}
