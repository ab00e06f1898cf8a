package com.taltevik.app.album;

import android.os.Environment;

import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;

import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;


/** The album's files on the phone's storage (Robolectric's external storage, mounted as on a phone). */
public class AlbumFiles {

    /** Mounts the storage and returns <root>/com.taltevik.app. */
    public static File mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root();
    }

    public static File root() {
        return new File(Environment.getExternalStorageDirectory(), "com.taltevik.app");
    }

    public static File put(String dir, String name, byte[] data) throws Exception {
        File file = new File(root(), dir + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** A photo (or video) with its thumbnail, as the album finds them. */
    public static File putWithThumb(String dir, String name) throws Exception {
        put("ThumbnailImage", "THUMB_" + name.substring(0, name.lastIndexOf('.')) + ".jpg", jpeg());
        return put(dir, name, jpeg());
    }

    public static GuideFile row(String path, int type, String text) {
        GuideFile guideFile = new GuideFile(null, path, null, null, null, type, null, null, 1, text, type == 1, null);
        GuideFileHelper.getInstance().insertFile(guideFile);
        return guideFile;
    }

    /** A small real JPEG, made by the host JVM. */
    public static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

}
