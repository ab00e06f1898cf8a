/*
 * Checks the bytes HttpManager posts to CameraHttpStub and the success callbacks it raises. A
 * frame runs 55 AA, then a length byte counting the payload, then the payload: a three-byte
 * command code and two-byte big-endian parameters. An XOR checksum of the length byte and payload
 * follows, then F0. HttpManager is a singleton, so setUp waits for earlier requests and clears the
 * recorded frames, and tearDown removes the listener.
 */
package com.taltevik.app.http;

import com.taltevik.app.TestHost;
import com.taltevik.stubs.CameraHttpStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private CameraHttpStub stub;
    /**
     * Counts onSendCommSucc and onSendLaserCommSucc calls once callbacksCount has installed the
     * listener.
     */
    private final AtomicInteger comm = new AtomicInteger();
    private final AtomicInteger laser = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        stub = CameraHttpStub.start();
        TestHost.awaitRequestsDone();
        stub.clearFrames();
    }

    @After
    public void tearDown() {
        HttpManager.getInstance().setNotifySyncInterfaceListener(null);
    }

    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /** Waits for the frames the stand-in got and checks their number. */
    private List<byte[]> frames(int count) throws Exception {
        // Each send is awaited before the next, and the list holds everything since setUp, so
        // frames(6) returns all six in send order.
        List<byte[]> frames = stub.awaitFrames(count, 5000);
        assertEquals(count, frames.size());
        return frames;
    }

    @Test
    public void framesCarryLengthChecksumShortParametersAndTheInvertedScopeFlag() throws Exception {
        HttpManager http = HttpManager.getInstance();
        http.sendLaserAdjust(true);
        frames(1);
        http.sendStartScope(true);
        frames(2);
        http.sendStartScope(false);
        frames(3);
        http.sendAutoPowerOffTime(70000);
        frames(4);
        http.sendContrast(-2);
        frames(5);
        http.sendLaserAdjust(5, -1);
        List<byte[]> got = frames(6);
        // Checksum example: 05^06^00^06^00^01 = 04.
        assertArrayEquals(bytes(0x55, 0xAA, 5, 6, 0, 6, 0, 1, 0x04, 0xF0), got.get(0));
        // sendStartScope(true) sends 0 and sendStartScope(false) sends 1.
        assertArrayEquals(bytes(0x55, 0xAA, 5, 6, 0, 0x11, 0, 0, 0x12, 0xF0), got.get(1));
        assertArrayEquals(bytes(0x55, 0xAA, 5, 6, 0, 0x11, 0, 1, 0x13, 0xF0), got.get(2));
        // 70000 keeps its low 16 bits, 0x1170; -2 goes out as FF FE.
        assertArrayEquals(bytes(0x55, 0xAA, 5, 6, 0, 0x15, 0x11, 0x70, 0x77, 0xF0), got.get(3));
        // sendContrast uses code 02 01 02; with -2 as FF FE the checksum is 05^02^01^02^FF^FE =
        // 05.
        assertArrayEquals(bytes(0x55, 0xAA, 5, 2, 1, 2, 0xFF, 0xFE, 0x05, 0xF0), got.get(4));
        // Two parameters, left then down: a seven-byte payload.
        assertArrayEquals(bytes(0x55, 0xAA, 7, 6, 0, 0x1E, 0, 5, 0xFF, 0xFF, 0x1A, 0xF0), got.get(5));
    }

    @Test
    public void callbacksFollowTheAnswerAndAFailedRequestChangesNothing() throws Exception {
        HttpManager http = HttpManager.getInstance();
        callbacksCount(http);
        http.sendLightingSwitch(true);
        http.sendLaserAdjust(true);
        frames(2);
        waitForCount(comm, 2);
        // The lighting switch and laser-on commands raise only onSendCommSucc.
        assertEquals(0, laser.get());
        // The laser X and Y moves raise both callbacks, so comm reaches 4 and laser reaches 2.
        http.sendLaserAdjustX(3);
        http.sendLaserAdjustY(-3);
        frames(4);
        waitForCount(laser, 2);
        assertEquals(4, comm.get());

        // url is private, so reflection swaps in two failing addresses: a path CameraHttpStub
        // doesn't serve, and a port closed just after being picked free. The finally puts the real
        // address back for the singleton's later users.
        Field url = HttpManager.class.getDeclaredField("url");
        url.setAccessible(true);
        Object saved = url.get(http);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            for (String bad : new String[] {stub.address() + "/api/v1/missing", "http://127.0.0.1:" + closedPort}) {
                url.set(http, bad);
                http.sendLaserAdjustX(1);
            }
            // Gives the failing requests a second to finish before checking that no callback fired
            // and no frame was recorded.
            Thread.sleep(1000);
        } finally {
            url.set(http, saved);
        }
        assertEquals(4, comm.get());
        assertEquals(2, laser.get());
        assertEquals(4, stub.frames().size());
    }

    @Test
    public void anEmptyAnswerIsASuccessButNoLaserAnswer() throws Exception {
        HttpManager http = HttpManager.getInstance();
        callbacksCount(http);
        Field url = HttpManager.class.getDeclaredField("url");
        url.setAccessible(true);
        Object saved = url.get(http);
        List<Throwable> thrown;
        try {
            // TestHost.emptyAnswers gives an address whose answers are empty; that still counts as
            // a sent command but not as a laser answer.
            url.set(http, TestHost.emptyAnswers());
            thrown = TestHost.thrownOffThread(() -> {
                http.sendLaserAdjustX(1);
                waitForCount(comm, 1);
                return null;
            });
        } finally {
            url.set(http, saved);
        }
        assertEquals(0, laser.get());
        // The list of throwables that TestHost.thrownOffThread returns must be empty.
        assertEquals("[]", thrown.toString());
    }

    private void callbacksCount(HttpManager http) {
        http.setNotifySyncInterfaceListener(new HttpManager.NotifySyncInterface() {
            @Override
            public void onSendCommSucc() {
                comm.incrementAndGet();
            }

            @Override
            public void onSendLaserCommSucc() {
                laser.incrementAndGet();
            }
        });
    }

    private static void waitForCount(AtomicInteger counter, int count) throws InterruptedException {
        // Polls for up to 5 s (50 × 100 ms), then asserts the exact count, so extra callbacks fail
        // too.
        for (int i = 0; i < 50 && counter.get() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, counter.get());
    }
}
