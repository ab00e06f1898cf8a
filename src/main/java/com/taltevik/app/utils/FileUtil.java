package com.taltevik.app.utils;

import android.content.Intent;
import android.net.Uri;

import com.taltevik.app.MainApp;

import java.io.File;

/**
 * File helpers for the album's files.
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /** The file's length in bytes, 0 when it does not exist. */
    public static long getFileSize(String path) {
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** The last path segment without its extension: "/a/IRI_x.jpg" and "IRI_x.jpg" both give "IRI_x". */
    public static String getFileNameWithoutExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /** Tells the media scanner about a new or changed file, so the gallery sees it. */
    public static void refreshSd(File file) {
        MainApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
