package com.valvatec.guidelibrary;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class GuideMedia {
    private GuideCameraSurface mCallBack = null;
    final String TAG = "GuideMedia";
    /**
     * Net count of Y8 receive and decode events: plus one for each start and minus one for each
     * stop or failure. OpenStream and CloseStream reset it to 0. After both stages start it reads
     * 2, and a decode stop then brings it to 1.
     */
    private AtomicInteger mY8state = new AtomicInteger();
    boolean GLSurfaceInited = false;

    public GuideMedia(GuideCameraSurface mCallBack) {
        this.mCallBack = mCallBack;
    }

    //region main

    /**
     * 启动码流
     *
     * @param rtspAddress RTSP地址
     */
    public int OpenStream(String rtspAddress) {
        // Reset before opening, so counts from earlier events don't carry into the new stream's
        // reports.
        mY8state.set(0); //初始化Y8码流状态
        return openY8CameraWithRTSPAddress(rtspAddress, this);
    }

    /**
     * 关闭码流
     */
    public int CloseStream() {
        mY8state.set(0);
        return closeStream();
    }

    //endregion

    //region measure_param

    /**
     * 获取当前画面测温数据(不含参考温度，距离和湿度)
     */
    public int GetImageTemperature(float[] dataArray) {
        return getImageTemperature(dataArray);
    }

    public int GetAdvancedImageTemperature(float[] dataArray, float refl, float reflT, int dist, float hum) {
        return getAdvancedImageTemperature(dataArray, refl, reflT, dist, hum);
    }

    /**
     * 根据x,y坐标返回当前画面上的测温数据(不含参考温度，距离和湿度)
     */
    public float GetPointTemperature(int x, int y) {
        return getPointTemperature(x, y);
    }

    public float GetAdvancedPointTemperature(int x, int y, float refl, float reflT, int dist, float hum) {
        return getAdvancedPointTemperature(x, y, refl, reflT, dist, hum);
    }

    /**
     * 根据y16数据返回当前画面上的测温数据(不含参考温度，距离和湿度)
     */
    public float GetTemperatureWithY16(short y16) {
        return getTemperatureWithY16(y16);
    }

    public float GetAdvancedTemperatureWithY16(short y16, float refl, float reflT, int dist, float hum) {
        return getAdvancedTemperatureWithY16(y16, refl, reflT, dist, hum);
    }

    //endregion

    //region utility

    /**
     * 根据configUrl读取测温参数
     */
    public int Slap(String configUrl) {
        return slap(configUrl, this);
    }

    /**
     * 启动示波器
     *
     * @param rtspAddress RTSP地址
     * @param scopeType   示波器模式
     */
    public int ScopeStart(String rtspAddress, ScopeType scopeType) {
        // Maps the enum to the native integer code. Default, null and any unmatched value give 0;
        // Y8Only gives 1, Y16Only 2 and Y8AndY16 3.
        int _scopeType = 0;

        if (scopeType != ScopeType.Default) {
            if (scopeType == ScopeType.Y8Only)
                _scopeType = 1;
            else if (scopeType == ScopeType.Y16Only)
                _scopeType = 2;
            else if (scopeType == ScopeType.Y8AndY16)
                _scopeType = 3;
        }
        return scopeStart(rtspAddress, _scopeType);
    }

    /**
     * 关闭示波器
     */
    public int ScopeStop() {
        return scopeStop();
    }

    /**
     * 启用或禁用本地测温参数
     */
    public int SetLocalParamEnabled(boolean isEnabled) {
        return setLocalParamEnabled(isEnabled);
    }

    public int GetCurrentLocalParam(GuideMeasureParam param) {
        return getCurrentLocalParam(param);
    }

    public int SetCurrentLocalParam(GuideMeasureParam param) {
        return setCurrentLocalParam(param);
    }

    /**
     * 设置自定义调色板
     *
     * @param colorR 0~255
     * @param colorG 0~255
     * @param colorB 0~255
     */
    public int SetCustomPalette(byte[] colorR, byte[] colorG, byte[] colorB) {
        // Java bytes are signed, so the 0 to 255 values are passed as -128 to 127; 200, for
        // example, is stored as (byte) 200, which is -56.
        return setCustomPalette(colorR, colorG, colorB);
    }

    //endregion

    //region callback

    /**
     * 视频码流状态
     */
    public void OnY8CameraDataRecvStateChanged(int state) {
        if (state == 1)
            Log.v(TAG, "Y8CameraDataRecv start");
        else if (state == 0)
            Log.v(TAG, "Y8CameraDataRecv stop");
        else
            Log.v(TAG, "Y8CameraDataRecv Fail");

        // Any state other than 1 counts as a stop, so a failure also decrements. The count can go
        // negative if stops outnumber starts since the last reset.
        mY8state.addAndGet(state == 1 ? 1 : -1);

        if (this.mCallBack != null) {
            this.mCallBack.onY8Status(mY8state.get());
        }
    }

    /**
     * 视频码流解码状态
     */
    public void OnY8CameraDataTreatStateChanged(int state) {
        // A start clears GLSurfaceInited. A stop releases the audio track, so the next audio
        // packet builds a new one with its own rate and channel config. A failure leaves the track
        // in place. The counter is updated the same way as for receive events.
        if (state == 1) {
            GLSurfaceInited = false;
            Log.v(TAG, "Y8CameraDataTreat start");
        } else if (state == 0) {
            if (_mAudioTrack != null) {
                _mAudioTrack.stop();
                _mAudioTrack.release();
                _mAudioTrack = null;
            }
            Log.v(TAG, "Y8CameraDataTreat stop");
        } else
            Log.v(TAG, "Y8CameraDataTreat Fail");

        mY8state.addAndGet(state == 1 ? 1 : -1);

        if (this.mCallBack != null) {
            this.mCallBack.onY8Status(mY8state.get());
        }
    }

    public void OnY8CameraDataTreatYUVDataArrived(int yuv_w, int yuv_h, byte[] yarray, byte[] uarray, byte[] varray) {
        if (this.mCallBack != null)
            this.mCallBack.OnY8CameraDataTreatYUVDataArrived(yuv_w, yuv_h, yarray, uarray, varray);
    }

    private AudioTrack _mAudioTrack = null;
    int bufferSize;

    /**
     * The track is built once, from the first packet's sample rate and channel config, as 16-bit
     * PCM with the minimum buffer size. Later packets with a different rate or config are still
     * written to that track until a decode stop releases it. Empty packets are not written.
     */
    public void OnY8CameraDataTreatAudioDataArrived(int sampleRateInHz, int config, byte[] data) {
        if (_mAudioTrack == null) {
            bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, config, AudioFormat.ENCODING_PCM_16BIT);
            _mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, config, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            _mAudioTrack.play();

            Log.v(TAG, String.format("JAVA AudioTrack Start:%d", bufferSize));
        }
        if (data.length > 0)
            _mAudioTrack.write(data, 0, data.length);
    }

    public void OnY8CameraTreatParamDataArrived(byte[] paramsData) {
        if (this.mCallBack != null)
            this.mCallBack.OnY8CameraTreatParamDataArrived(paramsData);
    }

    public void OnY16CameraDataRecvStateChanged(int state) {
        if (state == 1)
            Log.v(TAG, "Y16CameraDataRecv start");
        else if (state == 0)
            Log.v(TAG, "Y16CameraDataRecv stop");
        else
            Log.v(TAG, "Y16CameraDataRecv Fail");
    }

    public void OnY16CameraDataTreatStateChanged(int state) {
        if (state == 1)
            Log.v(TAG, "Y16CameraDataTreat start");
        else if (state == 0)
            Log.v(TAG, "Y16CameraDataTreat stop");
        else
            Log.v(TAG, "Y16CameraDataTreat Fail");
    }

    /**
     * Passes the frame and all its integer arguments through unchanged, in the same order; nothing
     * is checked here.
     */
    public void OnY16CameraDataTreatY16DataArrived(short[] y16array, int y16width, int y16height, int y16fps, int max, int min, int mintx, int minty, int maxtx, int maxty, int crossx, int crossy, int point1x, int point1y, int point2x, int point2y, int point3x, int point3y, int point4x, int point4y, int point5x, int point5y) {
        if (this.mCallBack != null)
            this.mCallBack.OnY16CameraDataTreatY16DataArrived(y16array, y16width, y16height, y16fps, max, min, mintx, minty, maxtx, maxty, crossx, crossy, point1x, point1y, point2x, point2y, point3x, point3y, point4x, point4y, point5x, point5y);
    }

    /**
     * 工具回调
     */
    public void onSlapStateCallBack(int state) {
        // Any positive state counts as success; zero and negative states are reported as failure.
        if (state > 0)
            Log.v(TAG, "slap finish ok");
        else
            Log.v(TAG, "slap finish fail");

        if (this.mCallBack != null)
            this.mCallBack.onSlapFinish(state > 0);
    }

    /**
     * This and the three query callbacks after it return null when no surface callback was given,
     * so whatever calls them must handle a null result.
     */
    public GuideAnalyser[] onGetAnalysersCallBack() {
        if (this.mCallBack != null)
            return this.mCallBack.getCurrentAnalysers();
        return null;
    }

    public GuideFileParam onGetFileParamCallBack() {
        if (this.mCallBack != null)
            return this.mCallBack.generateFileParam();
        return null;
    }

    public String onGetMeasureParamFromFile(int size) {
        if (this.mCallBack != null)
            return this.mCallBack.onGetMeasureParamFromFile(size);
        return null;
    }

    public String onSaveMeasureParamToFile(int size) {
        if (this.mCallBack != null)
            return this.mCallBack.onSaveMeasureParamToFile(size);
        return null;
    }

    //endregion

    //region native
    private native int openY8Camera(String url, GuideMedia obj);

    private native int openY16Camera(String url, GuideMedia obj);

    private native int openY8AndY16Camera(String url, GuideMedia obj);

    private native int openY8CameraWithRTSPAddress(String url, GuideMedia obj);

    private native int closeStream();

    private native int getImageTemperature(float[] d);

    private native int getAdvancedImageTemperature(float[] d, float r, float rt, int dis, float h);

    private native float getPointTemperature(int x, int y);

    private native float getAdvancedPointTemperature(int x, int y, float r, float rt, int dis, float h);

    private native float getTemperatureWithY16(short y16);

    private native float getAdvancedTemperatureWithY16(short y16, float r, float rt, int dis, float h);

    private native int slap(String url, GuideMedia obj);

    private native int scopeStart(String url, int scopeType);

    private native int scopeStop();

    private native int setLocalParamEnabled(boolean isEnabled);

    private native int getCurrentLocalParam(GuideMeasureParam param);

    private native int setCurrentLocalParam(GuideMeasureParam param);

    private native int setCustomPalette(byte[] colorR, byte[] colorG, byte[] colorB);
    //endregion

    public enum ScopeType {
        /**
         * ScopeStart turns these into 0 to 3 in declaration order, so adding a constant also means
         * updating that mapping.
         */
        Default,
        Y8Only,
        Y16Only,
        Y8AndY16
    }
}
