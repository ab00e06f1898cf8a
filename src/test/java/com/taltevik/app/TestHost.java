package com.taltevik.app;

import android.os.Looper;

import com.taltevik.app.utils.OkHttp3Util;

import java.util.concurrent.Callable;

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
}
