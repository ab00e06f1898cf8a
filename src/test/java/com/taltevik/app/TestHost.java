package com.taltevik.app;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.taltevik.app.utils.OkHttp3Util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/** What the tests do in the host's place: run the main looper, and let the app's requests end. */
public final class TestHost {

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Waits until no request of the app is in flight, so that one test's commands don't reach the next. */
    public static void awaitRequestsDone() throws InterruptedException {
        Dispatcher dispatcher = OkHttp3Util.getInstance().dispatcher();
        for (int i = 0; i < 50 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(100);
        }
    }

    /** Runs the action, waits half a second, and returns what other threads threw meanwhile. */
    public static List<Throwable> thrownOffThread(Callable<?> action) throws Exception {
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            action.call();
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        return thrown;
    }

    /** A device that answers every request with 200 and an empty body; its address is the return. */
    public static String emptyAnswers() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
