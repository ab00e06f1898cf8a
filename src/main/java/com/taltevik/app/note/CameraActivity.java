/*
 * Takes a visual photo for a guide file record found by the "ifr_full_path" intent extra and
 * stores its file path on that record. The CameraInterface singleton is opened on each resume and
 * stopped on each pause; its callback starts the preview and delivers captured bytes. A capture
 * opens a full-screen popup in review mode with save and cancel. Save writes the bytes to a new
 * timestamped file, updates the record and deletes the previous file. Tapping the thumbnail reuses
 * the same popup in view mode with only a back button, so the popup's button visibility says which
 * mode it is in. visData is the pending capture shared between the callback and the save and
 * cancel handlers.
 */
package com.taltevik.app.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;
import com.taltevik.app.note.view.CameraInterface;
import com.taltevik.app.note.view.CameraSurfaceView;
import com.taltevik.app.utils.DensityUtil;
import com.taltevik.app.utils.FileUtil;
import com.taltevik.app.utils.GuideDateUtils;
import com.taltevik.app.utils.ImageFileCache;
import com.taltevik.app.utils.ScreenUtils;
import com.taltevik.app.utils.SdCardUtils;
import com.taltevik.app.utils.StringUtils;
import com.taltevik.app.view.ClickImageView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CameraActivity extends BaseActivity {
	private static final String TAG = "CameraActivity";
	/**
	 * Full-size stored photo shown by a thumbnail tap; on save it is replaced by the pending
	 * capture.
	 */
	private Bitmap visBitmap;
	private ClickImageView backClickImageView;
	private String mIfrFilePath;
	/**
	 * Decoded pending capture, set by the camera callback.
	 */
	private Bitmap tempBitmap;
	private RelativeLayout visLayout;
	/**
	 * Side panel width, refreshed on every layout pass and used in the preview ratio; it stays 0
	 * until the first pass.
	 */
	private int visLayoutmeasuredWidth;
	private CameraSurfaceView surfaceView;
	private String mVisFilePath;
	private GuideFile guideFile;
	private Context mContext;
	private ImageView photoIv;
	private RoundedImageView mRoundedImageView;
	private Bitmap mSmallBitmap;
	private ImageView visImageView;
	private PopupWindow mVisCameraPopupWindow;
	private ImageView backIv;
	private ImageView saveImageView;
	private ImageView cancelImageView;
	/**
	 * Raw bytes of the latest capture. Save and cancel act only while it is non-null, and both
	 * reset it to null.
	 */
	private byte[] visData;
	@Override
	protected void onCreateExt(Bundle savedInstanceState) {
		setContentView(R.layout.activity_camera);
		mContext = this;
		backClickImageView = findViewById(R.id.camera_back);
		surfaceView = findViewById(R.id.camera_surfaceview);
		mRoundedImageView = findViewById(R.id.photo_pre);
		photoIv = findViewById(R.id.vis_camera_iv);
		visLayout = findViewById(R.id.vis_camera_layout);
		initPopupwindow();
		setListener();
	}
	
	private void initPopupwindow() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popup_camera, null, false);
		// Full-screen and focusable, and closes on an outside touch.
		mVisCameraPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		mVisCameraPopupWindow.setOutsideTouchable(true);  
		mVisCameraPopupWindow.setAnimationStyle(R.style.dialog_animation_style);

        backIv = view.findViewById(R.id.back);
        visImageView = view.findViewById(R.id.ivs_iv);
        saveImageView = view.findViewById(R.id.save_iv);
        cancelImageView = view.findViewById(R.id.cancel_iv);
	}
	protected void init(){
        Intent intent = getIntent();
        mIfrFilePath = intent.getStringExtra("ifr_full_path");
        initImage(mIfrFilePath);
        // Listener is never removed, so the width tracks every relayout.
        visLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				 visLayoutmeasuredWidth = visLayout.getMeasuredWidth();      

            }
        });
	}
	private void initImage(String filePath) {
		guideFile = GuideFileHelper.getInstance().getFileByPath(filePath).get(0);
		mVisFilePath = guideFile.getVisPath();
		// Without a stored path, visBitmap stays null and the thumbnail tap does nothing.
		if (mVisFilePath != null) {

			visBitmap = ImageFileCache.getImage(mVisFilePath,
					DensityUtil.dip2px(mContext, 2592),
					DensityUtil.dip2px(mContext, 1944));
    		
			// Thumbnail decoded from the same file, square, with VISUAL_SMALL_SIZE for both sides.
			mSmallBitmap = ImageFileCache.getImage(mVisFilePath,
                    DensityUtil.dip2px(mContext, VISUAL_SMALL_SIZE),
                    DensityUtil.dip2px(mContext, VISUAL_SMALL_SIZE));
			mRoundedImageView.setImageBitmap(mSmallBitmap);
		}
	}
	
    private int VISUAL_SMALL_SIZE = 60;
	private void setListener() {
		backClickImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
			}
		});

		mRoundedImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens view mode only if a stored photo exists and the popup is not already open.
				if(visBitmap !=null && !mVisCameraPopupWindow.isShowing()){
					visImageView.setImageBitmap(visBitmap);
					saveImageView.setVisibility(View.GONE);
					cancelImageView.setVisibility(View.GONE);
					backIv.setVisibility(View.VISIBLE);
					mVisCameraPopupWindow.showAtLocation(mRoundedImageView, Gravity.CENTER, 0, 0);
				}
			}
		});
		backIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back closes the popup only in view mode, when save and cancel are hidden.
				if (saveImageView.getVisibility() == View.GONE
						&& cancelImageView.getVisibility() == View.GONE) {
					mVisCameraPopupWindow.dismiss();

				}
			}
		});
		photoIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the popup in review mode straight away; save and cancel do nothing until
				// onTakeVisPicSucc sets visData.
				CameraInterface.getInstance().doTakePicture();
				saveImageView.setVisibility(View.VISIBLE);
				cancelImageView.setVisibility(View.VISIBLE);
				backIv.setVisibility(View.GONE);
				if (!mVisCameraPopupWindow.isShowing()) {
					mVisCameraPopupWindow.showAtLocation(mRoundedImageView, Gravity.CENTER, 0, 0);
				}
			}
		});
		saveImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(visData !=null){
					if (tempBitmap != null) {
						// Keeps the capture as the full-size image for later thumbnail taps.
						visBitmap = tempBitmap;
					}
					// Thumbnail rebuilt from the raw bytes rather than read back from the new
					// file.
					mSmallBitmap = ImageFileCache.getImageBitmap(visData,
							DensityUtil.dip2px(mContext, VISUAL_SMALL_SIZE),
							DensityUtil.dip2px(mContext, VISUAL_SMALL_SIZE));
					mRoundedImageView.setImageBitmap(mSmallBitmap);
					// saveVisImage replaces mVisFilePath with the new path. The old file is deleted
					// only once the new one is written; a failed write keeps the stored photo.
					String oldVisPath = mVisFilePath;
					if (saveVisImage()) {
						// The equals check matters because names only go down to the second. Two
						// saves in the same second give the same path, and deleting the old path
						// would then remove the file just written.
						if (oldVisPath != null && !oldVisPath.equals(mVisFilePath) && new File(oldVisPath).exists()) {
							SdCardUtils.deleteFilebyPath(oldVisPath);
						}
						guideFile.setVisPath(mVisFilePath);
						GuideFileHelper.getInstance().updateFile(guideFile);
					} else {
						mVisFilePath = oldVisPath;
					}
					mVisCameraPopupWindow.dismiss();
					visData = null;
				}
			}
		});
		cancelImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards the capture; the thumbnail and visBitmap keep the stored photo.
				if(visData !=null){
					mVisCameraPopupWindow.dismiss();
					visData = null;
					// Writes the current, unchanged path back to the record.
					guideFile.setVisPath(mVisFilePath);
					GuideFileHelper.getInstance().updateFile(guideFile);
				}
			}
		});
	}

    private boolean saveVisImage() {
        // The pattern gives year, month, day, then hour, minute and second, so names are unique
        // only per second.
        String timeStamp = GuideDateUtils.guideFormatDate("yyyyMMdd_HHmmss",
                System.currentTimeMillis());
        String pictureName = StringUtils.createFileName(timeStamp, 0);

        mVisFilePath = SdCardUtils.getGuideFullPath(mContext,
                5, pictureName, MainApp.getMainApp().getStorageType());

        File imageFile = new File(mVisFilePath);
        OutputStream os = null;
        // Write failures are logged and return false, so the caller keeps the old path.
        boolean saved = false;
        try
        {
            os = new FileOutputStream(imageFile);
            if (os != null)
            {
                os.write(visData);
                os.flush();
                os.close(); 		    
                saved = true;
            }
        }catch (FileNotFoundException e) 
        {    
            Log.e(TAG, "File not found: " + e.getMessage());
            e.printStackTrace(); 
        }catch (IOException e)
        {
            Log.e(TAG, "I/O error writing file: " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            // A failed write leaves the stream open; closing it twice does no harm.
            try
            {
                if (os != null) os.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        // Runs whether or not the write succeeded.
        FileUtil.refreshSd(imageFile);
        return saved;
    }

	@Override
	public void onResume() {
		super.onResume();
        // Reopening on every resume pairs with the stop in onPause, so the camera is held only
        // while the activity is in front.
        showCamera();
	}
    void showCamera(){
        // The callback is set before doOpenCamera so that cameraHasOpened can start the preview.
        CameraInterface.getInstance().setCamOpenOverCallback(new CameraInterface.CamOpenOverCallback() {
			@Override
			public void cameraHasOpened() {
				// preview ratio from the space left beside the title bar and the side panel
				float screenProp = (float) ScreenUtils.getScreenHeight(mContext)
						/ (float) (ScreenUtils.getScreenWidth(mContext)
								- mContext.getResources().getDimensionPixelSize(
										R.dimen.title_bar_heigh) - visLayoutmeasuredWidth);
				SurfaceHolder holder = surfaceView.getSurfaceHolder();
				CameraInterface.getInstance().doStartPreview( holder, screenProp);
			}

			@Override
			public void onTakeVisPicSucc(byte[] data) {
				// Stores the bytes for save and shows the decoded capture in the popup, which is
				// already open in review mode.
				visData = data;
				tempBitmap = ImageFileCache.getImageBitmap(visData,
						DensityUtil.dip2px(mContext, 2592),
						DensityUtil.dip2px(mContext, 1944));
				visImageView.setImageBitmap(tempBitmap);
			}
		});
		CameraInterface.getInstance().doOpenCamera();
    }

    @Override
    protected void onPause() {
        // Stops the camera before the superclass pause runs.
        CameraInterface.getInstance().doStopCamera();
        super.onPause();
    }
}
