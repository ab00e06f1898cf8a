package com.taltevik.app.note.view;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public class CameraInterface {
	private final static String TAG="CameraInterface";
   
    private Camera mCamera;
    private Camera.Parameters mParams;
    private boolean isPreviewing=false;
    private float mPreviwRate=-1f;
    private  CamOpenOverCallback callback;
    // Counts opens and stops; an open whose count a stop has passed does not open the camera.
    private int mOpenCount;
    private static CameraInterface mCameraInterface;
    
    ShutterCallback mShutterCallback =new ShutterCallback() {

		
    	@Override
		public void onShutter() {
		}
	};
    
    PictureCallback mJpegPictureCallback = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The callback must be set before a picture is taken. Preview stops after a picture,
			// so it is restarted here.
			callback.onTakeVisPicSucc(data);
			mCamera.startPreview();
			isPreviewing=true;
		}
	};
    
    
    public interface CamOpenOverCallback{
    	void cameraHasOpened();
    	void onTakeVisPicSucc(byte[] data);
    }


    public void setCamOpenOverCallback(CamOpenOverCallback callback){
        this.callback=callback;
    }
    
    public static synchronized CameraInterface getInstance(){
    	if(mCameraInterface == null){
    		mCameraInterface = new CameraInterface();
    	}
    	return mCameraInterface;
    }
    
    /**
     * Opens on a background thread and calls cameraHasOpened after a 500 ms pause. The callback
     * must be set first, and mCamera stays null until Camera.open returns. A doStopCamera before
     * the thread opens the camera cancels the open.
     */
    public synchronized void doOpenCamera(){
    	final int openCount = ++mOpenCount;
    	new Thread(){
    		public void run(){
    			synchronized (CameraInterface.this) {
    				if (openCount == mOpenCount) {
    					mCamera=Camera.open();//默认打开后置摄像头
    				}
    			}
    			try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				callback.cameraHasOpened();
    		}
    	}.start();	
    }

    public synchronized void doStartPreview(SurfaceHolder holder , float previewRate){
    	
    	// While previewing, a call stops the preview and starts it again with this rate.
    	if(isPreviewing){
    		mCamera.stopPreview();
    		isPreviewing = false;
    	}
    	if(mCamera != null){
    		mParams = mCamera.getParameters();
    		mParams.setPictureFormat(ImageFormat.JPEG);//Sets the image format for picture
    		
    		List<Size> list = mParams.getSupportedPictureSizes();
    		// Passed as the minimum width, so only sizes at least 2592 wide match a ratio.
    		int minPictureWidth = 2592;
    		Size pictureSize = CamParaUtil.getInstance().getPropPictureSize(list, previewRate, minPictureWidth);
    		mParams.setPictureSize(pictureSize.width, pictureSize.height);
			
			
    		List<Size> previewsizeList = mParams.getSupportedPreviewSizes();
			for (Size size : previewsizeList) {
				Log.d(TAG, "width:"+size.width + "  height:"+size.height);
			}
			
			
			int minPreviewWidth = 1920;
			Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
					previewsizeList, previewRate, minPreviewWidth);
    		mParams.setPreviewSize(previewSize.width, previewSize.height);
    		
    		//设置自动对焦
    		// only where the camera offers it; setParameters fails on a mode it lacks
    		if (mParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
    			mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    		}
    		
    		// Picture size, preview size and focus mode are applied together before startPreview.
    		mCamera.setParameters(mParams);
    		try {
    			mCamera.setPreviewDisplay(holder);
    			mCamera.startPreview();
    			// Set only once the preview has started.
    			isPreviewing=true;
			} catch (IOException e) {
				e.printStackTrace();
			}
    		
    		mCamera.cancelAutoFocus();
    		mPreviwRate=previewRate;
    	}
    }
    
   public synchronized void doStopCamera(){
	   mOpenCount++;
	   if(null != mCamera)
	   {
		    // The preview callback is cleared and preview stopped before release. mCamera is
		    // nulled so later calls do nothing. A rate of -1 means no preview is active.
		    mCamera.setPreviewCallback(null); 
			mCamera.stopPreview();
			isPreviewing = false;
			mPreviwRate = -1f;
			mCamera.release();
			mCamera = null;
	   }
   }
   
   /**
    * Does nothing unless previewing with an open camera; only the JPEG callback is given.
    */
   public synchronized void doTakePicture(){
		if((isPreviewing) && (mCamera != null)){
			mCamera.takePicture(mShutterCallback, null , mJpegPictureCallback);
		}
	}

}
