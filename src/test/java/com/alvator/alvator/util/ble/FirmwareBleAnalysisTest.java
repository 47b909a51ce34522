/*
 * Checks FirmwareBleAnalysis, which reads an Intel HEX file from a folder into a single image
 * buffer, and the CommandUtil frames built for the bootloader. load() writes the given records as
 * one ASCII file named Firmware.hex and returns whether loadFirmware accepted it, so each call
 * replaces the previous file.
 */
package com.alvator.alvator.util.ble;

import static com.alvator.alvator.FirmwareFiles.record;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Intel HEX image and the bootloader frames UpgradeBleOTADialog sends from it. */
public class FirmwareBleAnalysisTest {
    /**
     * 0xFF does not fit a Java byte, so the constant holds it cast; it is the value that fills
     * gaps in the image.
     */
    private static final byte FF = (byte) 0xFF;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FirmwareBleAnalysis analysis = new FirmwareBleAnalysis();

    private boolean load(String... records) throws Exception {
        Files.write(new File(folder.getRoot(), "Firmware.hex").toPath(), String.join("", records).getBytes(StandardCharsets.US_ASCII));
        return analysis.loadFirmware(folder.getRoot().getPath(), "Firmware.hex");
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }

    @Test
    public void recordsLandAtTheirAbsoluteAddressesWithGapsAndTailFilled() throws Exception {
        assertTrue(load(
                record(4, 0, 0x00, 0x01),            // linear base 0x10000
                record(0, 0x2008, 4, 5),             // 0x12008
                record(2, 0, 0x12, 0x00),            // segment base 0x1200 << 4 = 0x12000
                record(0, 0x0000, 1, 2, 3),          // 0x12000, the lowest address, comes later
                record(3, 0, 0, 0, 0x12, 0x34),      // start address: skipped
                record(1, 0)));
        // The lowest address sets the buffer's start, even though its record comes after a higher
        // one.
        assertEquals(0x12000, analysis.getMinAddr());
        // 10 bytes from the lowest address, the gap and the tail to a whole word filled with 0xFF.
        assertArrayEquals(bytes(1, 2, 3, FF, FF, FF, FF, FF, 4, 5, FF, FF), analysis.getImageBuffer().array());
        // 0x12000 to 0x12009 spans 10 bytes, rounded up to 12.
        assertEquals(12, analysis.getTotalLen());
    }

    @Test
    public void aBadChecksumAMissingEndOrAMissingFileIsRefused() throws Exception {
        String good = record(0, 0x1000, 1, 2, 3, 4);
        // Characters 9 and 10 are the first data byte, after the colon, length, address and type,
        // so "01" becomes "02" and the checksum no longer matches.
        String badSum = good.substring(0, 9) + "02" + good.substring(11);
        assertFalse(load(badSum, record(1, 0)));
        // Without the end record the same good record is refused; with it, the record is accepted.
        assertFalse(load(good));
        assertTrue(load(good, record(1, 0)));
        assertFalse(analysis.loadFirmware(folder.getRoot().getPath(), "Missing.hex"));
    }

    @Test
    public void eraseChecksumAndEndFramesCarryTheirFieldsLittleEndian() {
        // The erase frame is 20 bytes: 0x81, 0, the address 0x12345678 as 78 56 34 12, then 3,
        // then zeros.
        assertArrayEquals(bytes(0x81, 0, 0x78, 0x56, 0x34, 0x12, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                CommandUtil.getEraseCommand(0x12345678, 3));
        // The checksum frame has the address at bytes 2 to 5, the length 1024 as 00 04 00 00 at
        // bytes 6 to 9, and the checksum at bytes 10 to 13, though the call takes the checksum
        // before the length.
        assertArrayEquals(bytes(0x85, 0, 0x00, 0x10, 0, 0, 0x00, 0x04, 0, 0, 0xFE, 0xFF, 0xFF, 0xFF, 0, 0, 0, 0, 0, 0),
                CommandUtil.getChecksumCommand(0x1000, 0xFFFFFFFEL, 1024));
        assertArrayEquals(bytes(0x83, 0x12, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                CommandUtil.getEndCommand());
    }

    @Test
    public void programmeFramesTakeSixteenBytesAndTheRestAtTheTail() {
        byte[] image = new byte[20];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (0xE0 + i);
        // A frame takes 16 bytes, or what is left at the tail: 4 from offset 16 of 20, and 0 at or
        // past the end.
        assertEquals(16, CommandUtil.getProgrammeLength(image, 0));
        assertEquals(4, CommandUtil.getProgrammeLength(image, 16));
        assertEquals(0, CommandUtil.getProgrammeLength(image, 20));
        assertEquals(0, CommandUtil.getProgrammeLength(image, 120));
        // The tail frame is 0x80, the length 4, the address 0x1010 little-endian, then
        // image[16..19], which start at 0xE0 + 16 = 0xF0.
        assertArrayEquals(bytes(0x80, 4, 0x10, 0x10, 0, 0, 0xF0, 0xF1, 0xF2, 0xF3),
                CommandUtil.getProgrammeCommand(0x1010, image, 16));
        byte[] first = CommandUtil.getProgrammeCommand(0x1000, image, 0);
        // A full frame is 6 header bytes plus 16 data bytes, 22 in all, and ends with image[15] =
        // 0xEF.
        assertEquals(22, first.length);
        assertEquals(16, first[1]);
        assertEquals((byte) 0xEF, first[21]);
    }
}
