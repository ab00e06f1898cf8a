/*
 * Decodes images from a file or a byte array, scaled down to roughly a requested size. A first
 * pass reads only the dimensions, calculateInSampleSize picks a subsampling factor, and a second
 * pass decodes the pixels with that factor.
 */
package com.taltevik.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageFileCache {

    /**
     * The factor follows the shorter side: when width is greater than height it uses the height
     * ratio, otherwise the width ratio, each rounded to the nearest whole number. Example:
     * 1920x1080 asked for 480x480 gives a height ratio of round(2.25) = 2 and a width ratio of 4,
     * so 2. Images already within both bounds keep 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = (width > height) ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * <strong> Description : </strong>get image which file is existence,
     * otherwise return null; a file that cannot be decoded is deleted <br>
     */
    public static Bitmap getImage(String imgPath, int reqWidth, int reqHeight) {

        File file = new File(imgPath);
        Bitmap bm = null;

        if (file.exists()) {

            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // returns no bitmap.
            BitmapFactory.decodeFile(imgPath, options);

            // A requested size of 0 on either side skips subsampling, and the image is decoded at
            // full size.
            if (reqWidth != 0 && reqHeight != 0) {
                // Calculate inSampleSize
                options.inSampleSize = calculateInSampleSize(options, reqWidth,
                        reqHeight);
            }
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inScaled = true;

            FileInputStream imgFis = null;

            try {
                // If the stream cannot be opened, bm stays null, so the file is deleted below.
                imgFis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            if (imgFis != null) {

                try {

                    bm = BitmapFactory.decodeFileDescriptor(imgFis.getFD(),
                            null, options);

                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (imgFis != null) {
                        try {
                            imgFis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

        }

        // This also runs when the file was missing, in which case delete has nothing to remove.
        if (bm == null) {
            file.delete();
        }

        return bm;
    }

    /**
     * Unlike getImage, subsampling is always computed from the requested size, and nothing is
     * deleted when decoding fails; a failed decode simply returns null.
     */
    public static Bitmap getImageBitmap(byte[] data, int reqWidth, int reqHeight) {

        // Decode image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inScaled = true;

        Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        return bm;
    }
}
