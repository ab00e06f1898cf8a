/*
 * Checks FpgaParameterParseDefault against hand-built device frames. checkVailed accepts a frame
 * by its AA 55 head and F0 trailer. parseAllParamLine reads 27 little-endian signed 16-bit words,
 * some as numbers and some as switches that are on only when the word is exactly 1. Each test
 * fills a frame with frame() and word(), then hands it to the shared parser with setParamBytes.
 */
package com.taltevik.app.device;

import com.taltevik.app.parameterparse.FPGATransferParameter;
import com.taltevik.app.parameterparse.FpgaParameterParseDefault;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParameterFrameTest {
    private final FpgaParameterParseDefault parse = new FpgaParameterParseDefault();

    /**
     * A 59-byte frame with the head at bytes 0-1, the trailer at byte 58 and zeros between, so
     * every word parses as 0 until word() sets it.
     */
    private static byte[] frame() {
        byte[] data = new byte[59];
        data[0] = (byte) 0xAA;
        data[1] = 0x55;
        data[58] = (byte) 0xF0;
        return data;
    }

    /** Word n (1-27) sits at bytes 2+2n (low) and 3+2n (high). */
    private static void word(byte[] data, int n, int low, int high) {
        // Word 27 lands on bytes 56 and 57, the last pair before the trailer.
        data[2 + 2 * n] = (byte) low;
        data[3 + 2 * n] = (byte) high;
    }

    private boolean valid(byte[] data) {
        parse.setParamBytes(data);
        return parse.checkVailed();
    }

    /**
     * Each int is cut to its low byte, so 0xAA becomes the byte -86.
     */
    private boolean valid(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return valid(data);
    }

    @Test
    public void frameCheckNeedsHeadAndTrailer() {
        assertTrue(valid(frame()));
        // Length isn't held to 59: three bytes with the right head and trailer pass, two bytes do
        // not.
        assertTrue(valid(0xAA, 0x55, 0xF0));
        assertFalse(valid(0xAA, 0x55));
        assertFalse(valid((byte[]) null));
        assertFalse(valid(0x55, 0xAA, 0, 0xF0));
        assertFalse(valid(0xAA, 0x55, 0, 0x0F));
    }

    @Test
    public void wordsAreLittleEndianAndSigned() {
        byte[] data = frame();
        // 34 12 reads as 0x1234, FE FF as -2, and 00 80 as -32768, the sign coming from the high
        // byte.
        word(data, 1, 0x34, 0x12);
        word(data, 4, 0xFE, 0xFF);
        word(data, 21, 0x80, 0x00);
        word(data, 22, 0x0F, 0x00);
        word(data, 26, 0x00, 0x80);
        parse.setParamBytes(data);
        FPGATransferParameter param = parse.parseAllParamLine();
        assertEquals(0x1234, param.getImageEnhancement());
        assertEquals(-2, param.getPaltteIndex());
        assertEquals(128, param.getAutoPoweroffTime());
        assertEquals(15, param.getAutoDormancyTime());
        assertEquals(-32768, param.getChargeState());
    }

    @Test
    public void flagsAreTrueOnlyFor1() {
        byte[] data = frame();
        word(data, 6, 1, 0);
        word(data, 10, 2, 0);
        // Word 15 is 0x0100 = 256, word 20 is -1 and word 10 is 2; none is 1, so all three
        // switches read off.
        word(data, 15, 0, 1);
        word(data, 19, 1, 0);
        word(data, 20, 0xFF, 0xFF);
        word(data, 27, 1, 0);
        parse.setParamBytes(data);
        FPGATransferParameter param = parse.parseAllParamLine();
        assertTrue(param.isLaserSwitch());
        assertFalse(param.isLightSwitch());
        assertFalse(param.isWifiSwitch());
        assertTrue(param.isWorkIndicatingLampSwitch());
        assertFalse(param.isChargeLampSwitch());
        assertTrue(param.isHotTrack());
        assertFalse(param.isAutoPoweroffSwitch());
    }
}
