package com.taltevik.app.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.album.activity.AlbumActivity;
import com.taltevik.app.base.BaseActivity;
import com.taltevik.app.constant.Constants;
import com.taltevik.app.home.view.PalletPopupWindow;
import com.taltevik.app.http.HttpManager;
import com.taltevik.app.parameterparse.FPGATransferParameter;
import com.taltevik.app.parameterparse.FpgaParameterParseDefault;
import com.taltevik.app.setting.AppSettingManager;
import com.taltevik.app.setting.SettingActivity;
import com.valvatec.guidelibrary.GLFrameRenderer;
import com.valvatec.guidelibrary.GuideAnalyser;
import com.valvatec.guidelibrary.GuideCameraSurface;
import com.valvatec.guidelibrary.GuideFileParam;
import com.valvatec.guidelibrary.GuideMedia;

import java.util.ArrayList;

/**
 * The device screen: shows the camera's live stream, keeps the stored settings in step with the
 * parameter frames the camera sends, and opens the palette popup, the album and the settings.
 * The stream callbacks arrive on the stream's own thread.
 */
public class TaltevikActivity extends BaseActivity implements GuideCameraSurface {
    private static final String TAG = "TaltevikActivity";

    /** Path of the live stream on the device's RTSP server. */
    private static final String RTSP_PATH = "/live";
    /**
     * FpgaParameterParseDefault reads up to byte 57; a shorter frame that passes its check would
     * throw on the stream thread.
     */
    private static final int PARAM_FRAME_LENGTH = 58;

    private Context mContext;
    private GLSurfaceView mGLSurfaceView;
    private GLFrameRenderer mRenderer;
    private TextView streamStateTextView;
    private PalletPopupWindow mPalletPopupWindow;

    private GuideMedia mGuideMedia;
    private FpgaParameterParseDefault mParameterParse = new FpgaParameterParseDefault();

    // Sizes last given to the renderer (stream thread only).
    private int mVideoWidth, mVideoHeight;
    private int mViewWidth, mViewHeight;

    @Override
    protected void onCreateExt(Bundle savedInstanceState) {
        setContentView(R.layout.activity_taltevik);
        mContext = this;
        mGLSurfaceView = findViewById(R.id.taltevik_glsurfaceview);
        streamStateTextView = findViewById(R.id.taltevik_stream_state);
        findViewById(R.id.taltevik_back).setOnClickListener(this);
        findViewById(R.id.taltevik_palette).setOnClickListener(this);
        findViewById(R.id.taltevik_album).setOnClickListener(this);
        findViewById(R.id.taltevik_setting).setOnClickListener(this);
    }

    @Override
    protected void init() {
        mGLSurfaceView.setEGLContextClientVersion(2);
        mRenderer = new GLFrameRenderer(mContext, mGLSurfaceView);
        mGLSurfaceView.setRenderer(mRenderer);
        // GLFrameRenderer.update(y, u, v) requests a render for each frame.
        mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The stream is served by the device's own host: "rtsp://<host>/live".
     */
    static String getRtspAddress() {
        return "rtsp://" + Uri.parse(Constants.getDeviceAddress()).getHost() + RTSP_PATH;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLSurfaceView.onResume();
        streamStateTextView.setText(R.string.device_stream_connecting);
        mGuideMedia = new GuideMedia(this);
        mGuideMedia.OpenStream(getRtspAddress());
    }

    @Override
    protected void onPause() {
        if (mGuideMedia != null) {
            mGuideMedia.CloseStream();
            mGuideMedia = null;
        }
        mGLSurfaceView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mPalletPopupWindow != null && mPalletPopupWindow.isShowing()) {
            mPalletPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.taltevik_back:
                finish();
                overridePendingTransition(R.anim.from_left_in, R.anim.from_left_out);
                break;
            case R.id.taltevik_palette:
                showPalletPopupWindow();
                break;
            case R.id.taltevik_album:
                startActivity(new Intent(mContext, AlbumActivity.class));
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
            case R.id.taltevik_setting:
                startActivity(new Intent(mContext, SettingActivity.class));
                overridePendingTransition(R.anim.from_right_in, R.anim.from_right_out);
                break;
        }
        super.onClick(v);
    }

    /**
     * Palette names of the stored model, as PaletteAdapter picks them; none for an unknown model.
     */
    private String[] getPaletteNames() {
        String deviceName = MainApp.getMainApp().getDeviceName();
        if (deviceName.equals("ZG01")) {
            return getResources().getStringArray(R.array.palette_name_zg01a);
        } else if (deviceName.equals("ZG01B") || deviceName.equals("ZG01C")) {
            return getResources().getStringArray(R.array.palette_name_overseas);
        } else if (deviceName.equals("ZG01BZH") || deviceName.equals("ZG01CZH")) {
            return getResources().getStringArray(R.array.palette_name_zh);
        }
        return new String[0];
    }

    /**
     * One preview per palette name; picking one tells the device to use that palette, and the
     * popup's back closes it.
     */
    private void showPalletPopupWindow() {
        ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
        Bitmap preview = BitmapFactory.decodeResource(getResources(), R.drawable.pallet_preview);
        int count = getPaletteNames().length;
        for (int i = 0; i < count; i++) {
            bitmaps.add(preview);
        }
        mPalletPopupWindow = new PalletPopupWindow(mContext, bitmaps);
        mPalletPopupWindow.setPalletPopupWindowListener(new PalletPopupWindow.PalletPopupWindowListener() {
            @Override
            public void onItemClick(View view, int position) {
                HttpManager.getInstance().sendPallet(position);
            }

            @Override
            public void onBackClick() {

            }
        });
        mPalletPopupWindow.showAtLocation(mGLSurfaceView, Gravity.CENTER, 0, 0);
    }

    //region GuideCameraSurface

    /**
     * state counts started parts of the stream: 2 once receiving and decoding both run.
     */
    @Override
    public void onY8Status(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state >= 2) {
                    streamStateTextView.setText(R.string.device_stream_live);
                    streamStateTextView.setTextColor(getResources().getColor(R.color.connect_color));
                } else {
                    streamStateTextView.setText(state == 1 ? R.string.device_stream_connecting : R.string.device_stream_stopped);
                    streamStateTextView.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    @Override
    public void OnY8CameraDataTreatYUVDataArrived(int yuv_w, int yuv_h, byte[] yarray, byte[] uarray, byte[] varray) {
        if (yuv_w <= 0 || yuv_h <= 0) {
            return;
        }
        int viewWidth = mGLSurfaceView.getWidth();
        int viewHeight = mGLSurfaceView.getHeight();
        // The renderer sizes its planes and fits the picture only in update(w, h).
        if (yuv_w != mVideoWidth || yuv_h != mVideoHeight || viewWidth != mViewWidth || viewHeight != mViewHeight) {
            mRenderer.setShowRect(viewWidth, viewHeight);
            mRenderer.update(yuv_w, yuv_h);
            mVideoWidth = yuv_w;
            mVideoHeight = yuv_h;
            mViewWidth = viewWidth;
            mViewHeight = viewHeight;
        }
        mRenderer.update(yarray, uarray, varray);
    }

    /**
     * Stores the device's switches and times so the settings screens show its own state.
     */
    @Override
    public void OnY8CameraTreatParamDataArrived(byte[] paramsData) {
        mParameterParse.setParamBytes(paramsData);
        if (!mParameterParse.checkVailed() || paramsData.length < PARAM_FRAME_LENGTH) {
            return;
        }
        FPGATransferParameter param = mParameterParse.parseAllParamLine();
        Context context = getApplicationContext();
        AppSettingManager.putLaserState(context, param.isLaserSwitch());
        AppSettingManager.putLightSwitchState(context, param.isLightSwitch());
        AppSettingManager.putWorkIndicatingLampSwitch(context, param.isWorkIndicatingLampSwitch());
        AppSettingManager.putChargeLampSwitch(context, param.isChargeLampSwitch());
        AppSettingManager.putHotTrackSwitch(context, param.isHotTrack());
        AppSettingManager.putWifiState(context, param.isWifiSwitch());

        // Codes as PowerOffActivity and DormancyActivity store them; a time they do not offer
        // leaves the stored code as it is.
        int poweroffState = param.isAutoPoweroffSwitch() ? timeCode(param.getAutoPoweroffTime(), 15, 30, 60) : 0;
        if (poweroffState >= 0) {
            AppSettingManager.putAutoPoweroffState(context, poweroffState);
        }
        int dormancyState = param.isAutoDormancySwitch() ? timeCode(param.getAutoDormancyTime(), 5, 10, 15) : 0;
        if (dormancyState >= 0) {
            AppSettingManager.putAutoDormancyState(context, dormancyState);
        }
    }

    /**
     * 1, 2 or 3 for the first, second or third time offered; -1 for any other.
     */
    private static int timeCode(int minutes, int first, int second, int third) {
        if (minutes == first) {
            return 1;
        } else if (minutes == second) {
            return 2;
        } else if (minutes == third) {
            return 3;
        }
        return -1;
    }

    @Override
    public void OnY16CameraDataTreatY16DataArrived(short[] y16array, int y16width, int y16height, int y16fps, int max, int min, int mintx, int minty, int maxtx, int maxty, int crossx, int crossy, int point1x, int point1y, int point2x, int point2y, int point3x, int point3y, int point4x, int point4y, int point5x, int point5y) {
        // Only the Y8 stream is opened here.
    }

    @Override
    public void onSlapFinish(boolean isSuccess) {
        Log.d(TAG, "onSlapFinish: " + isSuccess);
    }

    // This screen has no analysers and no measuring files: it answers as GuideMedia does without
    // a callback.
    @Override
    public GuideAnalyser[] getCurrentAnalysers() {
        return null;
    }

    @Override
    public GuideFileParam generateFileParam() {
        return null;
    }

    @Override
    public String onGetMeasureParamFromFile(int size) {
        return null;
    }

    @Override
    public String onSaveMeasureParamToFile(int size) {
        return null;
    }

    //endregion
}
