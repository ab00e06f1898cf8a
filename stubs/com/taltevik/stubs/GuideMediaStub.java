/*
 * Stand-in for the camera maker's native stream library behind GuideMedia's native methods (it
 * ships with the device and cannot be had here): a Robolectric shadow of
 * com.valvatec.guidelibrary.GuideMedia, registered in src/test/resources/robolectric.properties
 * (shadows=com.taltevik.stubs.GuideMediaStub).
 * Opening a stream starts a stream thread that reports receive and decode started, then every
 * 50 ms hands GuideMedia a 64x48 I420 frame and CameraHttpStub's current parameter frame; closing
 * stops that thread, which reports decode and receive stopped before closeStream returns.
 * The other calls answer plainly: a flat 25.0 degree scene, slap reports success (1) at once,
 * everything else returns 0. Every call is noted in calls().
 */
package com.taltevik.stubs;

import com.valvatec.guidelibrary.GuideMeasureParam;
import com.valvatec.guidelibrary.GuideMedia;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(GuideMedia.class)
public class GuideMediaStub {
    public static final int WIDTH = 64;
    public static final int HEIGHT = 48;
    public static final float TEMPERATURE = 25.0f;
    private static final long FRAME_MS = 50;

    private static final List<String> calls = new ArrayList<>();

    private Thread stream;
    private volatile boolean running;

    /** The calls received so far, as "name arg arg ...", oldest first. */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    public static void clearCalls() {
        synchronized (calls) {
            calls.clear();
        }
    }

    private static void note(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(text.length() == 0 ? "" : " ").append(part);
        }
        synchronized (calls) {
            calls.add(text.toString());
        }
    }

    @Implementation
    protected int openY8CameraWithRTSPAddress(String url, final GuideMedia obj) {
        note("openY8CameraWithRTSPAddress", url);
        final CameraHttpStub camera;
        try {
            camera = CameraHttpStub.start();
        } catch (IOException e) {
            return -1;
        }
        final byte[] y = new byte[WIDTH * HEIGHT];
        final byte[] u = new byte[WIDTH * HEIGHT / 4];
        final byte[] v = new byte[WIDTH * HEIGHT / 4];
        for (int i = 0; i < y.length; i++) {
            y[i] = (byte) (i % WIDTH * 4);
        }
        Arrays.fill(u, (byte) 0x80);
        Arrays.fill(v, (byte) 0x80);
        running = true;
        stream = new Thread("GuideMediaStub stream") {
            @Override
            public void run() {
                obj.OnY8CameraDataRecvStateChanged(1);
                obj.OnY8CameraDataTreatStateChanged(1);
                try {
                    while (running) {
                        obj.OnY8CameraDataTreatYUVDataArrived(WIDTH, HEIGHT, y.clone(), u.clone(), v.clone());
                        obj.OnY8CameraTreatParamDataArrived(camera.paramFrame());
                        Thread.sleep(FRAME_MS);
                    }
                } catch (InterruptedException e) {
                    // closed
                }
                obj.OnY8CameraDataTreatStateChanged(0);
                obj.OnY8CameraDataRecvStateChanged(0);
            }
        };
        stream.setDaemon(true);
        stream.start();
        return 0;
    }

    @Implementation
    protected int closeStream() {
        note("closeStream");
        if (stream != null) {
            running = false;
            stream.interrupt();
            try {
                stream.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            stream = null;
        }
        return 0;
    }

    @Implementation
    protected int getImageTemperature(float[] d) {
        note("getImageTemperature", d.length);
        Arrays.fill(d, TEMPERATURE);
        return 0;
    }

    @Implementation
    protected int getAdvancedImageTemperature(float[] d, float r, float rt, int dis, float h) {
        note("getAdvancedImageTemperature", d.length, r, rt, dis, h);
        Arrays.fill(d, TEMPERATURE);
        return 0;
    }

    @Implementation
    protected float getPointTemperature(int x, int y) {
        note("getPointTemperature", x, y);
        return TEMPERATURE;
    }

    @Implementation
    protected float getAdvancedPointTemperature(int x, int y, float r, float rt, int dis, float h) {
        note("getAdvancedPointTemperature", x, y, r, rt, dis, h);
        return TEMPERATURE;
    }

    @Implementation
    protected float getTemperatureWithY16(short y16) {
        note("getTemperatureWithY16", y16);
        return TEMPERATURE;
    }

    @Implementation
    protected float getAdvancedTemperatureWithY16(short y16, float r, float rt, int dis, float h) {
        note("getAdvancedTemperatureWithY16", y16, r, rt, dis, h);
        return TEMPERATURE;
    }

    @Implementation
    protected int slap(String url, GuideMedia obj) {
        note("slap", url);
        obj.onSlapStateCallBack(1);
        return 0;
    }

    @Implementation
    protected int scopeStart(String url, int scopeType) {
        note("scopeStart", url, scopeType);
        return 0;
    }

    @Implementation
    protected int scopeStop() {
        note("scopeStop");
        return 0;
    }

    @Implementation
    protected int setLocalParamEnabled(boolean isEnabled) {
        note("setLocalParamEnabled", isEnabled);
        return 0;
    }

    @Implementation
    protected int getCurrentLocalParam(GuideMeasureParam param) {
        note("getCurrentLocalParam", param != null);
        return 0;
    }

    @Implementation
    protected int setCurrentLocalParam(GuideMeasureParam param) {
        note("setCurrentLocalParam", param != null);
        return 0;
    }

    @Implementation
    protected int setCustomPalette(byte[] colorR, byte[] colorG, byte[] colorB) {
        note("setCustomPalette", colorR.length, colorG.length, colorB.length);
        return 0;
    }
}
