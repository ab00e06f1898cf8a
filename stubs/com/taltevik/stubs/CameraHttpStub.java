/*
 * Stand-in for the thermal camera's HTTP API (a device that cannot be had here). It serves, on
 * 127.0.0.1 at a free port, the three calls the app makes, and points the app at itself through
 * the "device.address" system property that Constants.getDeviceAddress() reads:
 *   GET  /api/v1/misc/deviceinfo -> {"value":"<model>"}
 *   GET  /api/v1/peripheral/wifi -> {"value":{"ssid":"<ssid>"}}
 *   POST /api/v1/files/customdata -> keeps the command frame and answers with it.
 * The model and SSID come from the "stub.model" and "stub.ssid" system properties, or setModel/setSsid.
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
import java.util.List;

public class CameraHttpStub {
    private static CameraHttpStub instance;

    private final HttpServer server;
    private volatile String model = System.getProperty("stub.model", "ZG01B");
    private volatile String ssid = System.getProperty("stub.ssid", "ZG01_CAMERA");
    private final List<byte[]> frames = new ArrayList<>();

    /** Starts the stand-in once per JVM and points the app at it. */
    public static synchronized CameraHttpStub start() throws IOException {
        if (instance == null) {
            instance = new CameraHttpStub();
        }
        System.setProperty("device.address", instance.address());
        return instance;
    }

    private CameraHttpStub() throws IOException {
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
