/*
 * Stand-in for the thermal camera's HTTP API (a device that cannot be had here). It serves, on
 * 127.0.0.1 at a free port, the three calls the app makes, and points the app at itself through
 * the "device.address" system property that Constants.getDeviceAddress() reads:
 *   GET  /api/v1/misc/deviceinfo -> {"value":"<model>"}
 *   GET  /api/v1/peripheral/wifi -> {"value":{"ssid":"<ssid>"}}
 *   POST /api/v1/files/customdata -> keeps the command frame and answers with it.
 * The model and SSID come from the "stub.model" and "stub.ssid" system properties, or setModel/setSsid.
 * It also keeps the device's state (palette, laser, light, lamps, hot track, Wi-Fi, auto power-off
 * and dormancy switch + minutes), which well-formed command frames (55 AA len payload XOR F0)
 * change, and which paramFrame() reports as the stream's parameter frame (GuideMediaStub sends it):
 * AA 55, two unread bytes, 27 little-endian words at bytes 4-57 in FpgaParameterParseDefault's
 * order, then F0 at byte 58 (the last word ends at byte 57, so the trailer follows it).
 */
package com.taltevik.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraHttpStub {
    private static CameraHttpStub instance;

    private final HttpServer server;
    private volatile String model = System.getProperty("stub.model", "ZG01B");
    private volatile String ssid = System.getProperty("stub.ssid", "ZG01_CAMERA");
    private final List<byte[]> frames = new ArrayList<>();
    /** The device's state as the parameter frame's words 1-27 (index 0 unused). */
    private final int[] words = new int[28];

    /** Starts the stand-in once per JVM and points the app at it. */
    public static synchronized CameraHttpStub start() throws IOException {
        if (instance == null) {
            instance = new CameraHttpStub();
        }
        System.setProperty("device.address", instance.address());
        return instance;
    }

    private CameraHttpStub() throws IOException {
        resetDevice();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/misc/deviceinfo",
                ex -> answer(ex, 200, json("{\"value\":\"" + model + "\"}")));
        server.createContext("/api/v1/peripheral/wifi",
                ex -> answer(ex, 200, json("{\"value\":{\"ssid\":\"" + ssid + "\"}}")));
        server.createContext("/api/v1/files/customdata", ex -> {
            if (!"POST".equals(ex.getRequestMethod())) {
                answer(ex, 405, new byte[0]);
                return;
            }
            byte[] frame = readAll(ex.getRequestBody());
            synchronized (frames) {
                applyCommand(frame);
                frames.add(frame);
                frames.notifyAll();
            }
            answer(ex, 200, frame);
        });
        server.setExecutor(null);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /** The command frames received so far, oldest first. */
    public List<byte[]> frames() {
        synchronized (frames) {
            return new ArrayList<>(frames);
        }
    }

    public void clearFrames() {
        synchronized (frames) {
            frames.clear();
        }
    }

    /** Waits up to timeoutMs until at least count frames have arrived; returns them. */
    public List<byte[]> awaitFrames(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (frames) {
            while (frames.size() < count && System.currentTimeMillis() < end) {
                frames.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(frames);
        }
    }

    /** Word number in the parameter frame that each command code (06 00 code) sets. */
    private static final int[][] COMMAND_WORDS = {
            {0x04, 4}, {0x06, 6}, {0x0A, 10}, {0x0B, 11}, {0x0C, 12}, {0x02, 15},
            {0x12, 19}, {0x13, 20}, {0x15, 21}, {0x16, 22}, {0x1F, 27}};

    /** Back to the factory state: Wi-Fi, lamps, power-off (30 min) and dormancy (5 min) on. */
    public void resetDevice() {
        synchronized (frames) {
            Arrays.fill(words, 0);
            words[11] = 1;
            words[12] = 1;
            words[15] = 1;
            words[19] = 1;
            words[20] = 1;
            words[21] = 30;
            words[22] = 5;
        }
    }

    /** The 59-byte parameter frame for the current state (layout at the top). */
    public byte[] paramFrame() {
        byte[] data = new byte[59];
        data[0] = (byte) 0xAA;
        data[1] = 0x55;
        synchronized (frames) {
            for (int n = 1; n <= 27; n++) {
                data[2 + 2 * n] = (byte) words[n];
                data[3 + 2 * n] = (byte) (words[n] >> 8);
            }
        }
        data[58] = (byte) 0xF0;
        return data;
    }

    private void applyCommand(byte[] f) {
        int n = f.length;
        if (n < 10 || (f[0] & 0xFF) != 0x55 || (f[1] & 0xFF) != 0xAA || f[2] != n - 5
                || (f[n - 1] & 0xFF) != 0xF0 || f[3] != 0x06 || f[4] != 0) {
            return;
        }
        byte xor = 0;
        for (int i = 2; i < n - 2; i++) {
            xor ^= f[i];
        }
        if (xor != f[n - 2]) {
            return;
        }
        int value = (short) (((f[6] & 0xFF) << 8) | (f[7] & 0xFF));
        if (f[5] == 0x1D) {
            resetDevice();
        }
        for (int[] cw : COMMAND_WORDS) {
            if (cw[0] == f[5]) {
                words[cw[1]] = value;
            }
        }
    }

    private static byte[] json(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
