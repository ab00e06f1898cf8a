/*
 * Works out where the app keeps its camera files and creates folders as it goes. The root is a
 * folder named after the package, placed under either the primary external storage (storage type
 * 1) or a card mount point parsed from the output of "mount" (any other type). getGuideFullPath
 * and CreateGuideFile add a per-type subfolder and a file name from getGuideFullFileName. Other
 * helpers delete files along with their thumbnails, locate RtspEfficacy text files, and report
 * whether under 2 MB is free on the storage type MainApp selects. Many path getters create
 * directories as a side effect.
 */
package com.taltevik.app.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.taltevik.app.MainApp;
import com.taltevik.app.db.GuideFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdCardUtils {
	private static final int MB = 1024 * 1024;
	// 可用空间少于2M时视为空间不足
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 2;

	/**
	 * Creates the folder along with any missing parents, and does nothing when the path already
	 * exists.
	 */
	public static void createDirectoryIfNoExsit(File f) {
		// 判断文件夹是否存在,否则创建文件夹
		if (!f.exists()) {
			f.mkdirs();// 创建该文件夹
		}
	}

	public static void createDirectoryIfNoExsit(String path) {
		File fPath = new File(path);

		// 判断文件夹是否存在,否则创建文件夹
		if (!fPath.exists()) {
			fPath.mkdirs();// 创建该文件夹
		}
	}

	/**
	 * An IOException is only printed here, so callers find out about a failure by checking
	 * exists() afterwards, as CreateGuideFile does.
	 */
	private static void createNewFileIfNOexsit(File file) {
		// 判断文件是否存在,否则创建文件
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true only for MEDIA_MOUNTED, so other states, such as a read-only mount, count as no
	 * card.
	 */
	public static boolean isSDExist() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// SD卡存在
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取sdcard路径
	 * @return
	 */
	public static String getSDCardPath() {
		File sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		// The trailing separator lets callers append a file name directly.
		return sdDir.getAbsolutePath() + File.separator;
	}

    /**
     * Runs "mount" and keeps the second space-separated column of the last line that contains
     * "fat" but neither "secure" nor "asec". For example, a line "/dev/block/x /storage/card vfat
     * rw" gives "/storage/card". Later matches overwrite earlier ones.
     */
    public static String getExternalSdPath() {
        String sdcard_path = new String();
        Runtime runtime = Runtime.getRuntime();
        try {
            Process proc = runtime.exec("mount");
            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            String line;
            BufferedReader br = new BufferedReader(isr);
            while ((line = br.readLine()) != null) {
                if (line.contains("secure")) continue;
                if (line.contains("asec")) continue;
                if (line.contains("fat")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        sdcard_path = columns[1];
                    }
                }
            }
            br.close();
            proc.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If no line matched, or the mount point no longer exists, the method returns null.
        File file = new File(sdcard_path);
        if (file == null || !file.exists()) {
            return null;
        }
        return sdcard_path;
    }

	/**
	 * Parses the same way as getExternalSdPath, but returns the string unchecked: it is empty when
	 * nothing matched, and it may name a missing path.
	 */
	public static String getExternalSdDirectory() {
		String sdcard_path = new String();
		Runtime runtime = Runtime.getRuntime();
		try {
			Process proc = runtime.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			String line;
			BufferedReader br = new BufferedReader(isr);
			while ((line = br.readLine()) != null) {
				if (line.contains("secure")) continue;
				if (line.contains("asec")) continue;
				if (line.contains("fat")) {
					String columns[] = line.split(" ");
					if (columns != null && columns.length > 1) {
						sdcard_path = columns[1];
					}
				}
			}
			br.close();
			proc.destroy();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sdcard_path;
	}

	/**
	 * Type 1 uses primary external storage when it is mounted; any other value uses the parsed
	 * card path when it exists. The result is "" when neither applies, and createGuideFileRoot
	 * treats that as no storage.
	 */
	public static String getSDPath(int storageType) {
		File sdDir = null;
		if (storageType == 1) {
			boolean sdCardExist = isSDExist();// 判断sd卡是否存在
			if (sdCardExist) {
				sdDir = Environment.getExternalStorageDirectory();// 获取根目录
			}
		} else {
			String externalSdPath = getExternalSdDirectory();
			File file = new File(externalSdPath);
			if (file != null && file.exists()) {
				sdDir = file;
			}
		}

		return sdDir != null ? sdDir.toString() : "";
	}

	/**
	 * 创建相機guide根目錄
	 * @param storageType 1=内置，2=外置
	 * @return
	 */
	public static File createGuideFileRoot(Context context, int storageType) {
		// The root is <storage>/<package name>. The method returns null when no storage is
		// available, so every caller must handle null.
		String sdDirPath = getSDPath(storageType);
		File sdDir = null;
		if (StringUtils.isNotEmpty(sdDirPath)) {

			sdDir = new File(sdDirPath, context.getPackageName());
			SdCardUtils.createDirectoryIfNoExsit(sdDir);
		}

		return sdDir;
	}

	//获取缩略图的绝对路径
	public static String getGuideFileThumbnallPath(Context context, GuideFile guideFile) {

		int storageType = guideFile.getStorage_type();
		// A guide whose base name is IRI_0001 gets THUMB_IRI_0001.jpg, the same name
		// getGuideFullFileName builds for type 2 and name 0001.
		String filename = "THUMB_" + FileUtil.getFileNameWithoutExtension(guideFile.getName()) + ".jpg";

		File sdDir = createGuideFileRoot(context, storageType);
		String filePath = null;
		if (sdDir != null) {
			String sdDirPath = sdDir.getAbsolutePath();
			// Only the root folder is created on this path; the ThumbnailImage subfolder is not
			// made here.
			filePath = sdDirPath + "/ThumbnailImage";
			filePath = filePath + "/" + filename;
		}

		return filePath;
	}

	public static String getGuideFileThumbnallPathByFilepath(Context context, String filepath, int storageType) {
		// Works like getGuideFileThumbnallPath, but takes a path and an explicit storage type
		// instead of a GuideFile.
		String filename = "THUMB_" + FileUtil.getFileNameWithoutExtension(filepath) + ".jpg";

		File sdDir = createGuideFileRoot(context, storageType);
		String filePath = null;
		if (sdDir != null) {
			String sdDirPath = sdDir.getAbsolutePath();
			filePath = sdDirPath + "/ThumbnailImage";
			filePath = filePath + "/" + filename;
		}

		return filePath;
	}

	public static String getGuideFullFileName(int type, String name) {
		String prefix = new String();
		String postfix = new String();

		// Types 1 and 3 share the IRI_ prefix and differ only in extension. For example, type 3
		// with name 0001 gives IRI_0001.mp4. Any unlisted type leaves both parts empty, so the
		// name comes back unchanged.
		switch (type) {
			case 1://高清源图像
				prefix = "IRI_";
				postfix = ".jpg";
				break;

			case 2://缩略图
				prefix = "THUMB_IRI_";
				postfix = ".jpg";
				break;

			case 3://高清视频
				prefix = "IRI_";
				postfix = ".mp4";
				break;
			case 5://可见光图
				prefix = "VIS_";
				postfix = ".jpg";
				break;
		}
		//file name
		String filename = prefix + name + postfix;

		return filename;
	}

	/**
	 *
	 * @param type 1=高清源图像，2=缩略图，3=视频, 5=可见光图（源图像）
	 * @param name
	 * @param storageType
	 * @return
	 */
	public static String getGuideFullPath(Context context, int type, String name, int storageType) {

		String filename = getGuideFullFileName(type, name);
		String filePath = new String();

		File sdDir = createGuideFileRoot(context, storageType);

		if (sdDir != null) {
			//根目录
			String sdDirPath = sdDir.getAbsolutePath();
			//根据类型，构造子目录
			switch (type) {
				// Type 1 files go under SourceImage, 2 under ThumbnailImage, 3 under SourceVideo and
				// 5 under VisSourceImage. The folder is created before the full path is returned.
				case 1:
					filePath = sdDirPath + "/SourceImage";
					break;
				case 2:
					filePath = sdDirPath + "/ThumbnailImage";
					break;
				case 3:
					filePath = sdDirPath + "/SourceVideo";
					break;
				case 5:
					filePath = sdDirPath + "/VisSourceImage";
					break;
			}

			// For an unlisted type no subfolder is chosen and filePath stays empty, so the result
			// is just a separator followed by the name.
			SdCardUtils.createDirectoryIfNoExsit(filePath);
			filePath = filePath + File.separator + filename;
			return filePath;
		}

		return null;
	}

	public static void deleteFilebyPath(String filepath) {
		if (FileUtil.isFileExist(filepath)) {
			FileUtil.deleteFile(filepath);
		}
	}

	/**
	 * Removes the IR file first, then the thumbnail whose path is derived from the guide's name
	 * and storage type. Each file is deleted only if it exists.
	 */
	public static void deleteFile(Context context, GuideFile guideFile) {
		if (FileUtil.isFileExist(guideFile.getIrPath())) {
			FileUtil.deleteFile(guideFile.getIrPath());
		}

		String thumbFilePath = getGuideFileThumbnallPath(context, guideFile);
		if (FileUtil.isFileExist(thumbFilePath)) {
			FileUtil.deleteFile(thumbFilePath);
		}
	}

	private static File createRtspEfficacyDir(Context context){
		// Uses MainApp's current storage type rather than a parameter. mkdir creates only the last
		// level, which works because createGuideFileRoot has already made the root.
		File root = SdCardUtils.createGuideFileRoot(context, MainApp.getMainApp().getStorageType());
		File efficacyDir = new File(root,"RtspEfficacy");
		if(efficacyDir != null && !efficacyDir.isDirectory()){
			efficacyDir.mkdir();
		}
		return efficacyDir;
	}


	public static String getRtspMeasureFilePath(Context context, int type) {
		// For example, type 2 gives <root>/RtspEfficacy/efficacy_2.txt. The path is returned
		// whether or not the file exists, but the folder is created.
		String filename = "efficacy_"+type+".txt";
		return new File(createRtspEfficacyDir(context), filename).getAbsolutePath();
	}

	/**
	 * Unlike getRtspMeasureFilePath, this returns a path only when that file already exists in the
	 * folder, otherwise null.
	 */
	public static String getEfficacyFile(Context context, int type) {
		String filename = "efficacy_" + type + ".txt";
		File[] listFiles = createRtspEfficacyDir(context).listFiles();
		// null when the folder could not be made, for want of a storage root
		if (listFiles == null) {
			return null;
		}
		for (File file : listFiles) {
			if (file.getName().equals(filename)) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 *
	 * @param context
	 * @param type 1=高清源图像，2=缩略图，3=视频
	 * @return
	 */
	public static File CreateGuideFile(Context context, int type, String name, int storageType) {
		// Only types 1, 2 and 3 get a subfolder here, unlike getGuideFullPath, which also handles
		// 5. The file is created empty.
		String filename = getGuideFullFileName(type, name);
		File irFile;
		String filePath = new String();
		File sdDir = createGuideFileRoot(context, storageType);

		if (sdDir != null) {
			String sdDirPath = sdDir.getAbsolutePath();
			switch (type) {
				case 1://高清源图像
					filePath = sdDirPath + "/SourceImage";
					break;

				case 2://缩略图

					filePath = sdDirPath + "/ThumbnailImage";
					break;

				case 3://视频
					filePath = sdDirPath + "/SourceVideo";
					break;
			}

			SdCardUtils.createDirectoryIfNoExsit(filePath);
			irFile = new File(filePath, filename);
			SdCardUtils.createNewFileIfNOexsit(irFile);

			// null, as without a root, when the file could not be created
			return irFile.exists() ? irFile : null;
		}

		return null;
	}

	/**
	 * 内置SD卡可用空间(MB)
	 * @return
	 */
	 private static int freeSpaceOnInnerSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Free space is available blocks times block size, divided by MB, then truncated. For
		// example, 1000 blocks of 4096 bytes is 4,096,000 bytes, about 3.9, which becomes 3 MB.
		// Doubles keep the product from overflowing an int.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		return (int) sdFreeMB;
	}

	 private static int freeSpaceOnExternalSd() {
		 // getExternalSdPath is used because it returns null for a missing mount, which the check
		 // below relies on.
		 String dirPath =getExternalSdPath();
		 // no card mounted: no space
		 if (dirPath == null) {
			 return 0;
		 }
		 StatFs stat = new StatFs(dirPath);
		 double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB;
		 return (int) sdFreeMB;
	}

	 public static boolean freeSpaceIsNotEnough() {
		// Free space is too low when the 2 MB threshold exceeds the truncated free MB. For
		// example, 1 MB free gives true, and exactly 2 MB gives false.
		if (MainApp.getMainApp().getStorageType() == 1) {
          if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnInnerSd()) {
        	  return true;
          }
		} else {
			if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnExternalSd()) {
				return true;
			}
		}
		return false;
	}
}
