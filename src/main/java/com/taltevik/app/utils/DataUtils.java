/*
 * Counts and indexes the captured image and video files kept under the app's folder on the SD card
 * path from SdCardUtils. A file counts only when it is non-empty and its name contains IRI_ or
 * VIS_. refreshDat2DbByType also hands source files whose thumbnail is missing to SdCardUtils for
 * deletion, and records the others in the database through GuideFileHelper.
 */
package com.taltevik.app.utils;

import android.content.Context;
import android.util.Log;

import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DataUtils {

    private static final String TAG = "DataUtils";

    public static int getThumbnailImageCount(Context mContext) {
        int count = 0;
        String thumbnailPath = SdCardUtils.getSDCardPath()
                + mContext.getPackageName() + "/ThumbnailImage";

        File thumbnailFile = new File(thumbnailPath);
        Log.d(TAG, "ThumbnailFile:" + thumbnailFile);
        // listFiles returns null when the folder is missing or unreadable, and the check below
        // turns that into a count of 0.
        File[] files = thumbnailFile.listFiles();

        if (files != null && files.length != 0) {
            for (File file : files) {
                String strFilePath = file.getAbsolutePath();
                if (FileUtil.getFileSize(strFilePath) > 0
                        && (file.getName().contains("IRI_") ||
                                file.getName().contains("VIS_"))) {
                    count++;
                }
            }
        }
        return count;
    }

    public static int getLocalFileCount(Context mContext) {
        int number = 0;
        String localPictureFile = SdCardUtils.getSDCardPath()
                + mContext.getPackageName() + "/SourceImage";
        String localVideoFile = SdCardUtils.getSDCardPath()
                + mContext.getPackageName() + "/SourceVideo";

        File file_picture = new File(localPictureFile);
        File file_video = new File(localVideoFile);
        File[] fileList_picture = file_picture.listFiles();
        File[] fileList_video = file_video.listFiles();

        // Pictures count only with the IRI_ marker, while videos below count with either IRI_ or
        // VIS_. For example, one IRI_ picture, one VIS_ picture and one VIS_ video give 2.
        if (fileList_picture != null && fileList_picture.length != 0) {
            for (File file : fileList_picture) {
                String strFilePath = file.getAbsolutePath();
                if (FileUtil.getFileSize(strFilePath) > 0 && file.getName().contains("IRI_")) {
                    number++;
                }
            }
        }
        if (fileList_video != null && fileList_video.length != 0) {
            for (File file : fileList_video) {
                String strFilePath = file.getAbsolutePath();
                if (FileUtil.getFileSize(strFilePath) > 0 && (file.getName().contains("IRI_")
                        || file.getName().contains("VIS_"))) {
                    number++;
                }
            }
        }
        return number;
    }


    /*
        mType:0 -- image
              1 -- video
     */
    public static void refreshDat2DbByType(Context mContext, int mType) {
        // Any mType other than 0 or 1 returns without touching files or the database.
        String file_path_name = SdCardUtils.getSDCardPath() + mContext.getPackageName();
        File[] fileList = null;
        File folderPath = null;
        if (0 == mType) {
            folderPath = new File(file_path_name + "/SourceImage");
        } else if (1 == mType) {
            folderPath = new File(file_path_name + "/SourceVideo");
        } else {
            return;
        }
        fileList = folderPath.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }

        List<File> fileLists = Arrays.asList(fileList);
        for (int i = 0; i < fileLists.size(); i++) {
            String absolutePath = fileLists.get(i).getAbsolutePath();
            // The thumbnail path is derived from the source path by SdCardUtils. When that
            // thumbnail file does not exist, the source path is passed to deleteFilebyPath and
            // skipped, whatever its name.
            String guideFileThumbnallPathByFilepath = SdCardUtils.getGuideFileThumbnallPathByFilepath(mContext, absolutePath, 1);
            File thumbnailImage = new File(guideFileThumbnallPathByFilepath);
            if (thumbnailImage == null || !thumbnailImage.exists()) {
                SdCardUtils.deleteFilebyPath(absolutePath);
                continue;
            }
            String fileName = fileLists.get(i).getName();
            // Only files with a thumbnail and an IRI_ or VIS_ name are inserted, each with its
            // path, type 0 for images or 1 for videos, and storage type 1.
            if (fileName.contains("IRI_") || fileName.contains("VIS_")) {
                GuideFile guideFile = new GuideFile();
                guideFile.setIrPath(absolutePath);
                if (0 == mType) {
                    guideFile.setType(0);
                } else {
                    guideFile.setType(1);
                }
                guideFile.setStorage_type(1);
                GuideFileHelper.getInstance().insertFile(guideFile);
            }
        }
    }
}
