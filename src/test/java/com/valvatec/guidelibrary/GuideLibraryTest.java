/*
 * Tests the Java side of the guide library: how GLFrameRenderer fits a video frame into the view,
 * and how GuideMedia passes calls on, recorded as text lines by GuideMediaStub, and relays
 * callbacks to a GuideCameraSurface. setUp resets the CameraHttpStub device and clears the
 * recorded calls, so each test sees only its own. Private renderer state is read by reflection
 * through field and quad, and the Surface class gives empty callbacks that each test overrides
 * only where it observes one.
 */
package com.valvatec.guidelibrary;

import android.opengl.GLSurfaceView;

import com.taltevik.stubs.CameraHttpStub;
import com.taltevik.stubs.GuideMediaStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GuideLibraryTest {

    @Before
    public void setUp() throws Exception {
        CameraHttpStub.start().resetDevice();
        GuideMediaStub.clearCalls();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there, not inherited.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The quad's corners the renderer last gave its program. */
    private static float[] quad(GLFrameRenderer renderer) throws Exception {
        // Reads eight floats from position 0: the four x, y corners of the quad.
        FloatBuffer buffer = (FloatBuffer) field(field(renderer, "prog"), "mVertexBuffer");
        float[] corners = new float[8];
        buffer.position(0);
        buffer.get(corners);
        return corners;
    }

    private static float[] quad(float x, float y) {
        // Corners run bottom-left, bottom-right, top-left, top-right for a quad of half-width x
        // and half-height y.
        return new float[] {-x, -y, x, -y, -x, y, x, y};
    }

    @Test
    public void rendererFitsTheVideoIntoTheView() throws Exception {
        GLFrameRenderer renderer = new GLFrameRenderer(RuntimeEnvironment.getApplication(),
                new GLSurfaceView(RuntimeEnvironment.getApplication()));
        renderer.update(640, 480);
        // Without a show rect the quad is the full square; the Y plane holds one byte per pixel
        // and the V plane a quarter of that.
        assertArrayEquals(GLProgram.squareVertices, quad(renderer), 0f);
        ByteBuffer y = (ByteBuffer) field(renderer, "y_buffer");
        assertEquals(640 * 480, y.capacity());
        assertEquals(640 * 480 / 4, ((ByteBuffer) field(renderer, "v_buffer")).capacity());

        renderer.setShowRect(1080, 1920);
        renderer.update(640, 480);
        // In a 1080x1920 view the 640x480 frame scaled to full width is 1080 x 480 / 640 = 810
        // high, and 810 / 1920 = 0.421875; an unchanged frame size keeps its buffer.
        assertArrayEquals(quad(1f, 0.421875f), quad(renderer), 1e-5f);
        assertSame(y, field(renderer, "y_buffer"));

        renderer.setShowRect(1920, 1080);
        renderer.update(640, 480);
        // In a 1920x1080 view the frame scaled to full height is 1080 x 640 / 480 = 1440 wide, and
        // 1440 / 1920 = 0.75.
        assertArrayEquals(quad(0.75f, 1f), quad(renderer), 1e-5f);

        renderer.setShowRect(1280, 960);
        renderer.update(640, 480);
        // 1280x960 has the frame's 4:3 shape, so the quad fills the square again.
        assertArrayEquals(GLProgram.squareVertices, quad(renderer), 0f);

        // A zero width is ignored and leaves the buffers as they were, while a new size replaces
        // them at 320 x 240 bytes.
        renderer.update(0, 480);
        assertSame(y, field(renderer, "y_buffer"));
        renderer.update(320, 240);
        assertNotSame(y, field(renderer, "y_buffer"));
        assertEquals(320 * 240, ((ByteBuffer) field(renderer, "y_buffer")).capacity());
    }

    @Test
    public void libraryCallsReachTheStandIn() {
        final List<Boolean> slaps = new ArrayList<>();
        GuideMedia media = new GuideMedia(new Surface() {
            @Override
            public void onSlapFinish(boolean isSuccess) {
                slaps.add(isSuccess);
            }
        });
        float[] image = new float[4];
        // The call returns 0 and fills element 3 with the stub's fixed temperature; its recorded
        // line ends with the array length 4.
        assertEquals(0, media.GetImageTemperature(image));
        assertEquals(GuideMediaStub.TEMPERATURE, image[3], 0f);
        media.GetAdvancedImageTemperature(image, 0.95f, 20f, 3, 0.5f);
        assertEquals(GuideMediaStub.TEMPERATURE, media.GetPointTemperature(1, 2), 0f);
        media.GetAdvancedPointTemperature(1, 2, 0.95f, 20f, 3, 0.5f);
        media.GetTemperatureWithY16((short) 7);
        media.GetAdvancedTemperatureWithY16((short) 7, 0.95f, 20f, 3, 0.5f);
        media.Slap("http://cfg");
        // Default, Y8Only, Y16Only and Y8AndY16 are sent as 0 to 3, and null as 0, like Default.
        media.ScopeStart("rtsp://a", GuideMedia.ScopeType.Default);
        media.ScopeStart("rtsp://a", GuideMedia.ScopeType.Y8Only);
        media.ScopeStart("rtsp://a", GuideMedia.ScopeType.Y16Only);
        media.ScopeStart("rtsp://a", GuideMedia.ScopeType.Y8AndY16);
        media.ScopeStart("rtsp://a", null);
        media.ScopeStop();
        media.SetLocalParamEnabled(true);
        media.GetCurrentLocalParam(new GuideMeasureParam());
        media.SetCurrentLocalParam(new GuideMeasureParam());
        media.SetCustomPalette(new byte[256], new byte[256], new byte[256]);
        assertEquals(Arrays.asList("getImageTemperature 4",
                "getAdvancedImageTemperature 4 0.95 20.0 3 0.5",
                "getPointTemperature 1 2",
                "getAdvancedPointTemperature 1 2 0.95 20.0 3 0.5",
                "getTemperatureWithY16 7",
                "getAdvancedTemperatureWithY16 7 0.95 20.0 3 0.5",
                "slap http://cfg",
                "scopeStart rtsp://a 0", "scopeStart rtsp://a 1", "scopeStart rtsp://a 2",
                "scopeStart rtsp://a 3", "scopeStart rtsp://a 0",
                "scopeStop",
                "setLocalParamEnabled true",
                "getCurrentLocalParam true",
                "setCurrentLocalParam true",
                "setCustomPalette 256 256 256"), GuideMediaStub.calls());
        // The one slap reports success once to onSlapFinish.
        assertEquals(Collections.singletonList(true), slaps);
    }

    @Test
    public void y8StateCountsStartsAndStopsFromEachOpen() throws Exception {
        // Synchronized because OpenStream's reports arrive asynchronously while the test reads the
        // list.
        final List<Integer> states = Collections.synchronizedList(new ArrayList<Integer>());
        GuideMedia media = new GuideMedia(new Surface() {
            @Override
            public void onY8Status(int state) {
                states.add(state);
            }
        });
        // Each report carries a running count: a receive start gives 1, a treat stop of -1 brings
        // it to 0, and a treat start back to 1.
        media.OnY8CameraDataRecvStateChanged(1);
        media.OnY8CameraDataTreatStateChanged(-1);
        media.OnY8CameraDataTreatStateChanged(1);
        assertEquals(Arrays.asList(1, 0, 1), states);

        states.clear();
        media.OpenStream("rtsp://127.0.0.1/live");
        // Waits up to 50 x 20 ms, about 1 s, for the two start reports.
        for (int i = 0; i < 50 && states.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList(1, 2), states);
        media.OnY8CameraDataTreatStateChanged(2);
        // After the count reached 2, a treat change of 2 is expected to report 1.
        assertEquals(1, (int) states.get(2));
        media.CloseStream();
        // Close resets the count, so the stream's stop events report no running part.
        assertEquals(5, states.size());
        assertTrue(states.get(3) <= 0 && states.get(4) <= 0);
    }

    @Test
    public void slapSucceedsOnlyAbove0AndQueriesAnswerNullWithoutCallback() {
        final List<Boolean> slaps = new ArrayList<>();
        GuideMedia media = new GuideMedia(new Surface() {
            @Override
            public void onSlapFinish(boolean isSuccess) {
                slaps.add(isSuccess);
            }
        });
        // Only a positive slap state counts as success: 2 gives true, 0 and -1 give false.
        media.onSlapStateCallBack(2);
        media.onSlapStateCallBack(0);
        media.onSlapStateCallBack(-1);
        assertEquals(Arrays.asList(true, false, false), slaps);
        // The query callbacks forward to the surface and return its answer.
        assertEquals("measure 8", media.onGetMeasureParamFromFile(8));

        // Without a surface every query answers null and the notifications are dropped without
        // throwing.
        GuideMedia bare = new GuideMedia(null);
        assertNull(bare.onGetAnalysersCallBack());
        assertNull(bare.onGetFileParamCallBack());
        assertNull(bare.onGetMeasureParamFromFile(8));
        assertNull(bare.onSaveMeasureParamToFile(8));
        bare.onSlapStateCallBack(1);
        bare.OnY8CameraDataRecvStateChanged(1);
    }

    /** A surface that ignores what a test does not look at. */
    private static class Surface implements GuideCameraSurface {
        public void onY8Status(int state) {
        }

        public void OnY8CameraDataTreatYUVDataArrived(int w, int h, byte[] y, byte[] u, byte[] v) {
        }

        public void OnY8CameraTreatParamDataArrived(byte[] data) {
        }

        public void OnY16CameraDataTreatY16DataArrived(short[] y16, int a, int b, int c, int d, int e,
                int f, int g, int h, int i, int j, int k, int l, int m, int n, int o, int p, int q,
                int r, int s, int t, int u) {
        }

        public void onSlapFinish(boolean isSuccess) {
        }

        public GuideAnalyser[] getCurrentAnalysers() {
            return null;
        }

        public GuideFileParam generateFileParam() {
            return null;
        }

        /**
         * Putting the size into the answer lets a test see that GuideMedia passed its argument
         * through.
         */
        public String onGetMeasureParamFromFile(int size) {
            return "measure " + size;
        }

        public String onSaveMeasureParamToFile(int size) {
            return null;
        }
    }
}
