package com.valvatec.guidelibrary;

/**
 * What GuideMedia reports to the screen that shows its stream: stream state, decoded YUV frames,
 * parameter frames, Y16 frames with their measuring points, and the answers its tools ask for.
 */
public interface GuideCameraSurface {

    /**
     * Net count of Y8 start events minus stop/failure events (see GuideMedia.mY8state).
     */
    void onY8Status(int state);

    void OnY8CameraDataTreatYUVDataArrived(int yuv_w, int yuv_h, byte[] yarray, byte[] uarray, byte[] varray);

    void OnY8CameraTreatParamDataArrived(byte[] paramsData);

    void OnY16CameraDataTreatY16DataArrived(short[] y16array, int y16width, int y16height, int y16fps, int max, int min, int mintx, int minty, int maxtx, int maxty, int crossx, int crossy, int point1x, int point1y, int point2x, int point2y, int point3x, int point3y, int point4x, int point4y, int point5x, int point5y);

    void onSlapFinish(boolean isSuccess);

    GuideAnalyser[] getCurrentAnalysers();

    GuideFileParam generateFileParam();

    String onGetMeasureParamFromFile(int size);

    String onSaveMeasureParamToFile(int size);
}
