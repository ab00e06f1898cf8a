/*
 * Small byte helpers: they write a byte array to a path, render bytes as spaced hex and read a
 * two-byte little-endian short.
 */
package com.taltevik.app.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ByteUtils {

    public static void createFile(String path, byte[] bytes) {
        FileOutputStream out = null;
        try {
            // Replaces any existing file at path. Errors are only printed, so callers get no
            // signal of failure.
            out = new FileOutputStream(path);
            out.write(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closed even when the write fails
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String bytes2String(byte[] bytes) {
        String hexString = "";
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two lowercase hex digits and a space, so {0x0A, 0xFF} gives "0a ff
            // ".
            String hex = String.format("%x ", bytes[i] & 0xff);
            if (hex.length() == 2) {
                hex = '0' + hex;
            }
            hexString += hex;
        }
        return hexString;
    }

    public static short bytes2Short(byte[] b) {
        if (b.length == 2) {
            // b[0] is the low byte and b[1] the signed high byte, so {0x34, 0x12} gives 0x1234, or
            // 4660. Any other length prints a stack trace and returns 0.
            return (short) ((b[1] << 8) | b[0] & 0xff);
        } else {
            try {
                throw new Exception("bytes length is not 2");
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

}
