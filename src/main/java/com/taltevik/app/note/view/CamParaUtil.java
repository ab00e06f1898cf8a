/*
 * Picks camera preview and picture sizes from a supported-size list. Each picker sorts the
 * caller's list in place by width, takes the first size that is wide enough and within a ratio
 * tolerance, and otherwise falls back to the middle entry.
 */
package com.taltevik.app.note.view;

import android.hardware.Camera.Size;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CamParaUtil {
	
	private final static String TAG="CamParaUtil";
	private CameraSizeComparator sizeComparator=new CameraSizeComparator();
	private static CamParaUtil myCamPara=null;
	private CamParaUtil(){
		
	}
	/**
	 * Creates the one shared instance lazily on the first call; later calls return that same
	 * instance.
	 */
	public static CamParaUtil getInstance(){
		if(myCamPara == null){
			myCamPara = new CamParaUtil();
			return myCamPara;
		}
		else{
			return myCamPara;
		}
	}
	
	/**
	 * Sorts the caller's list in place by ascending width, then returns the first size at least
	 * minWidth wide whose ratio is within 1.15 of rate. An empty list throws, since index 0 is read.
	 */
	public Size getPropPreviewSize(List<Size> list, float rate, int minWidth){
		Collections.sort(list, sizeComparator);
		
		int i=0;
		for(Size s:list){
			if((s.width>=minWidth) && equalRate(s, rate,1.15f)){
				break;
			}
			i++;
		}
		if(i == list.size() ){// 找不到合适比例时取中间尺寸
		    i=list.size()/2;
		}
		
		return list.get(i);
	}
	
	/**
	 * Sorts the caller's list in place, tries the tighter tolerance 0.65 before 1.15, and throws
	 * on an empty list because an index is always read.
	 */
	public Size getPropPictureSize(List<Size> list, float rate, int minWidth){
		Collections.sort(list, sizeComparator) ;
		
		int i=0;
		for(Size s:list){
			if((s.width>=minWidth) && equalRate(s, rate,0.65f)){
				break;
			}
			i++;
		}
		//找不到合适比例时放宽容差再找
		if(i == list.size()) {
			i=0;
			for(Size s:list){
				if((s.width>=minWidth) && equalRate(s, rate,1.15f)){
					break;
				}
				i++;
			}
		}
				
		//仍找不到时取中间尺寸
		if(i == list.size() ){
		    i=list.size()/2;
		}
		return list.get(i);
	}
	
	public boolean equalRate(Size s, float rate, float tolerance){
		
		// Example: 1920x1080 gives r ≈ 1.778; against rate 1.333 the gap of 0.444 passes both 0.65
		// and 1.15.
		float r = (float)(s.width) / (float)(s.height);
		
		if(Math.abs(r - rate) <= tolerance)
		{
			return true;
		}
		else{
			return false;
		}
	}
	
	
	public class CameraSizeComparator implements Comparator<Size>{

		@Override
		public int compare(Size lhs, Size rhs) {
			// Compares width only, so sizes of equal width keep their relative order under the
			// stable Collections.sort.
			if(lhs.width == rhs.width){
				return 0;
			}
			else if(lhs.width > rhs.width){
				return 1;
			}
			else{
				return -1;
			}
		}
		
	}
	
}
