/*
 * Turns a raw frame of one byte per pixel into a colored bitmap through a lookup table, shrinks
 * bitmaps into thumbnails and writes bitmaps to files as JPEG. convertToBitmap keeps its pixel
 * buffer and its last bitmap in static fields shared by all callers.
 */
package com.taltevik.app.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    private static Bitmap mBitmap;
    private static int[] mColorArray;

    /**
     * data holds one byte per source pixel, row by row, and each byte indexes pseudoColorArray,
     * which therefore needs 256 entries. Example: a 640x480 frame with scale 2 becomes a 320x240
     * bitmap of 76800 pixels, built from every second column of every second row.
     */
    public static Bitmap convertToBitmap(int orign_width, int orign_height, int scale, int[] pseudoColorArray, byte[] data) {
        int imageWidth = orign_width / scale;
        int imageHeight = orign_height / scale;
        int imageLength = imageWidth * imageHeight;
        // The pixel buffer is reused while the number of pixels stays the same, and allocated
        // again when it changes.
        if (mColorArray == null || mColorArray.length != imageLength) {
            mColorArray = new int[imageLength];
        }
        int index = 0;
        int position = 0;
        for (int i = 0; i < orign_height; i += scale) {
            position = i * orign_width;
            for (int j = 0; j < orign_width; j += scale) {
                // The mask turns the signed byte into a value from 0 to 255, so it can index the
                // color table.
                int value = data[position] & 0xff;
                mColorArray[index++] = pseudoColorArray[value];
                position += scale;
            }
        }
        //Create Bitmap
        mBitmap = Bitmap.createBitmap(mColorArray, imageWidth
                , imageHeight, Bitmap.Config.ARGB_8888);
        return mBitmap;
    }

    public static Bitmap bitmapThumbnail(Bitmap bitmap, int width, int height) {
        Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
        return newBitmap;
    }

    public static boolean saveBitmap2file(Bitmap bmp, String filename) {
        return saveBitmap2file(bmp, new File(filename));
    }

    public static boolean saveBitmap2file(Bitmap bmp, File file) {
        // Quality 100 is the highest JPEG setting, and an existing file is overwritten.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        OutputStream stream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            stream = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A failure to create or open the file returns false before any compression. Otherwise
            // the result is what compress reports, unless closing the stream fails.
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        boolean saved = bmp.compress(format, quality, stream);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return saved;
    }

    /**
     * A 1920x1080 bitmap with divisor 4 gives a 480x270 thumbnail.
     */
    public static void saveThumbnailImage(Bitmap bmp, File file, int divisor) {
        Bitmap bmp_Thumbnail = bitmapThumbnail(bmp, bmp.getWidth() / divisor, bmp.getHeight() / divisor);
        saveBitmap2file(bmp_Thumbnail, file);
    }

}
