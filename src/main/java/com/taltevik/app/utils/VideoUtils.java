/*
 * Grabs the frame at time zero of a video file as a Bitmap. It returns null when the source cannot
 * be opened or no frame comes back, and it releases the retriever in every case.
 */
package com.taltevik.app.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * 视频工具类
 */
public class VideoUtils {

	public static Bitmap createVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime(0L);
		} catch (RuntimeException e) {

		} finally {
			try {
				retriever.release();
			} catch (Exception e) { // release() also declares IOException since API 29
			}
		}
		return bitmap;
	}
}
