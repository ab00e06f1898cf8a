/*
 * Checks the pure-Java text and byte helpers: JSON pretty-printing, millisecond durations as
 * HH:MM:SS, hex dumps, little-endian shorts and writing bytes to a file.
 */
package com.taltevik.app.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;

/** FormatUtil, GuideDateUtils and ByteUtils: plain Java, no Android host needed. */
public class TextUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formatJsonIndentsOneTabPerLevel() {
        assertEquals("{\n\t\"a\":[\n\t\t1,\n\t\t2\n\t]\n}", FormatUtil.formatJson("{\"a\":[1,2]}"));
    }

    @Test
    public void formatJsonCopiesBracketsAndCommasInsideStrings() {
        // Inside a quoted string commas and brackets are copied with no line break or indent, and
        // the escaped quote does not end the string.
        assertEquals("{\n\t\"k\":\"x,[\\\"y}\"\n}", FormatUtil.formatJson("{\"k\":\"x,[\\\"y}\"}"));
    }

    @Test
    public void formatJsonEmptyAndStrayClosers() {
        assertEquals("", FormatUtil.formatJson(null));
        assertEquals("", FormatUtil.formatJson(""));
        assertEquals("\n]\n}", FormatUtil.formatJson("]}"));
    }

    @Test
    public void millisecondsBecomePaddedHoursMinutesSeconds() {
        // 3725000 ms is 3725 s, that is 1 h, 2 min, 5 s, each padded to two digits; the 999 ms
        // left over in 37230999 are dropped, leaving 10:20:30.
        assertEquals("01:02:05", GuideDateUtils.guideMillisecondsToString(3725000L));
        assertEquals("10:20:30", GuideDateUtils.guideMillisecondsToString(37230999L));
    }

    @Test
    public void bytesBecomeSpacedLowercaseHex() {
        // Each byte becomes two lowercase hex digits and a space, the last included.
        assertEquals("0a ff ", ByteUtils.bytes2String(new byte[]{0x0A, (byte) 0xFF}));
    }

    @Test
    public void bytes2ShortIsLittleEndianWithSignedHighByte() {
        assertEquals(0x1234, ByteUtils.bytes2Short(new byte[]{0x34, 0x12}));
        // The low byte counts unsigned (0xFF gives 255) while the high byte keeps its sign (0x80
        // gives -32768); a 3-byte array gives 0.
        assertEquals(255, ByteUtils.bytes2Short(new byte[]{(byte) 0xFF, 0x00}));
        assertEquals(Short.MIN_VALUE, ByteUtils.bytes2Short(new byte[]{0x00, (byte) 0x80}));
        assertEquals(0, ByteUtils.bytes2Short(new byte[]{1, 2, 3}));
    }

    @Test
    public void createFileWritesBytesAndSwallowsBadPath() throws Exception {
        File f = new File(tmp.getRoot(), "frame.bin");
        ByteUtils.createFile(f.getPath(), new byte[]{1, 2, 3});
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(f.toPath()));
        // A path under a missing folder must not throw: the test passes only if the error is
        // absorbed.
        ByteUtils.createFile(new File(tmp.getRoot(), "no/such/dir").getPath(), new byte[]{1});
    }
}
