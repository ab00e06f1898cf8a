/*
 * Runs the device screen against CameraHttpStub, which answers as model ZG01B and records the
 * command frames the app sends, and against GuideMediaStub, which records stream calls and sets
 * the WIDTH and HEIGHT the renderer's buffers are checked against. openScreen goes through
 * MainActivity, waits for the connection to set the device name, and opens the screen from the
 * enter button. Tests then check the live stream across pause and resume, how parameter frames
 * update AppSettingManager, which frames are rejected, the palette popup and the screen's buttons.
 * Reflection reads the activity's renderer fields directly.
 */
package com.taltevik.app.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.TestHost;
import com.taltevik.app.album.activity.AlbumActivity;
import com.taltevik.app.home.activity.MainActivity;
import com.taltevik.app.home.activity.TaltevikActivity;
import com.taltevik.app.home.view.PalletPopupWindow;
import com.taltevik.app.http.HttpManager;
import com.taltevik.app.setting.AppSettingManager;
import com.taltevik.app.setting.SettingActivity;
import com.taltevik.stubs.CameraHttpStub;
import com.taltevik.stubs.GuideMediaStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.taltevik.app.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    private CameraHttpStub stub;
    private ActivityController<MainActivity> home;
    private ActivityController<TaltevikActivity> screen;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The stub is reset for each test. awaitRequestsDone runs before frames and recorded calls
        // are cleared, so requests still in flight from an earlier test don't land in this test's
        // records.
        stub = CameraHttpStub.start();
        stub.setModel("ZG01B");
        stub.resetDevice();
        TestHost.awaitRequestsDone();
        stub.clearFrames();
        GuideMediaStub.clearCalls();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A controller is null in tests that never built it.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /** The device screen as MainActivity opens it, once the model has connected. */
    private TaltevikActivity openScreen() throws Exception {
        // Storage and camera permissions are granted before MainActivity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until the connection to the stub has set MainApp's device name to the model before
        // entering.
        assertTrue(waitFor(() -> "ZG01B".equals(MainApp.getMainApp().getDeviceName())));
        home.get().findViewById(R.id.enter_device).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped before the screen is set up, as when the screen comes to the
        // front.
        home.pause().stop();
        screen = Robolectric.buildActivity(TaltevikActivity.class, intent).setup();
        return screen.get();
    }


    /**
     * getDeclaredField looks only at the owner's own class, so the field must be declared there
     * and not inherited; setAccessible lets private fields be read.
     */
    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private String streamState() {
        return ((TextView) screen.get().findViewById(R.id.taltevik_stream_state)).getText().toString();
    }

    @Test
    public void liveViewShowsTheDeviceStreamUntilPaused() throws Exception {
        TaltevikActivity activity = openScreen();
        // The first stream call opens the RTSP address, and the label then turns live.
        assertEquals("openY8CameraWithRTSPAddress rtsp://127.0.0.1/live", GuideMediaStub.calls().get(0));
        assertTrue(waitFor(() -> activity.getString(R.string.device_stream_live).equals(streamState())));
        Object renderer = field(activity, "mRenderer");
        // y_buffer stays null until the first YUV frame reaches the renderer.
        assertTrue(waitFor(() -> field(renderer, "y_buffer") != null));
        assertEquals(GuideMediaStub.WIDTH, field(renderer, "mVideoWidth"));
        // For a w×h frame the U plane holds w*h/4 bytes, half the width by half the height.
        assertEquals(GuideMediaStub.WIDTH * GuideMediaStub.HEIGHT / 4,
                ((java.nio.ByteBuffer) field(renderer, "u_buffer")).capacity());

        // Pausing closes the stream; the stopped label is read after the looper idles.
        screen.pause();
        assertTrue(GuideMediaStub.calls().contains("closeStream"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.device_stream_stopped), streamState());
        // seen marks where resume's calls begin, so the reopen is checked as the first call after
        // the pause.
        int seen = GuideMediaStub.calls().size();
        screen.resume();
        assertEquals("openY8CameraWithRTSPAddress rtsp://127.0.0.1/live", GuideMediaStub.calls().get(seen));
        assertTrue(waitFor(() -> activity.getString(R.string.device_stream_live).equals(streamState())));
    }

    /** Sends commands to the stand-in and waits until the stored settings follow its frames. */
    private boolean sync(Runnable commands, Callable<Boolean> stored) throws Exception {
        // before is read ahead of the commands, so awaitFrames waits up to 3000 ms for at least
        // one new frame; waitFor then runs the looper until the stored check holds.
        int before = stub.frames().size();
        commands.run();
        stub.awaitFrames(before + 1, 3000);
        return waitFor(stored);
    }

    @Test
    public void parameterFramesKeepTheStoredSettingsInStep() throws Exception {
        openScreen();
        final HttpManager http = HttpManager.getInstance();
        // All eight commands go out together, and the check passes only when every one of the
        // settings reads back: a power-off time of 60 stores code 3 and a dormancy time of 10
        // stores code 2.
        assertTrue(sync(() -> {
            http.sendLaserAdjust(true);
            http.sendLightingSwitch(true);
            http.sendWorkIndicatorLight(false);
            http.sendChargeIndicatorLight(false);
            http.sendHotTrack(true);
            http.sendWifiSwitch(false);
            http.sendAutoPowerOffTime(60);
            http.sendAutoDormancyTime(10);
        }, () -> AppSettingManager.getLaserState(context)
                && AppSettingManager.getLightSwitchState(context)
                && !AppSettingManager.getWorkIndicatingLampSwitch(context)
                && !AppSettingManager.getChargeLampSwitch(context)
                && AppSettingManager.getHotTrackSwitch(context)
                && !AppSettingManager.getWifiState(context)
                && AppSettingManager.getAutoPoweroffState(context) == 3
                && AppSettingManager.getAutoDormancyState(context) == 2));

        // Codes 1-3 follow the offered times; a switch that is off stores 0; a time not offered
        // keeps the stored code.
        assertTrue(sync(() -> http.sendAutoPowerOffTime(15),
                () -> AppSettingManager.getAutoPoweroffState(context) == 1));
        assertTrue(sync(() -> http.sendAutoDormancyTime(15),
                () -> AppSettingManager.getAutoDormancyState(context) == 3));
        // 45 is not an offered time, so there is no change to wait for; the lighting sync after it
        // gives a visible change, and once that holds, the power-off code is checked to still be
        // 1.
        assertTrue(sync(() -> http.sendAutoPowerOffTime(45), () -> true));
        assertTrue(sync(() -> http.sendLightingSwitch(false),
                () -> !AppSettingManager.getLightSwitchState(context)));
        assertEquals(1, AppSettingManager.getAutoPoweroffState(context));
        assertTrue(sync(() -> {
            http.sendAutoPowerOff(false);
            http.sendAutoDormancy(false);
        }, () -> AppSettingManager.getAutoPoweroffState(context) == 0
                && AppSettingManager.getAutoDormancyState(context) == 0));
    }

    @Test
    public void framesFailingTheCheckOrTooShortAreIgnored() {
        // Built with create() only, outside openScreen, so frames are handed straight to the
        // activity's callback.
        TaltevikActivity activity = Robolectric.buildActivity(TaltevikActivity.class).create().get();
        AppSettingManager.putLaserState(context, false);
        byte[] frame = stub.paramFrame();
        // With index 14 set to 1 and the last byte set to 0, the frame fails the check and must
        // leave the laser state false.
        frame[14] = 1;
        frame[frame.length - 1] = 0;
        activity.OnY8CameraTreatParamDataArrived(frame);
        // A seven-byte frame is ignored as well.
        activity.OnY8CameraTreatParamDataArrived(new byte[] {(byte) 0xAA, 0x55, 0, 0, 1, 0, (byte) 0xF0});
        assertFalse(AppSettingManager.getLaserState(context));
        // With 0xF0 as the last byte the same frame is accepted, and the laser state turns true.
        frame[frame.length - 1] = (byte) 0xF0;
        activity.OnY8CameraTreatParamDataArrived(frame);
        assertTrue(AppSettingManager.getLaserState(context));
    }

    @Test
    public void paletteButtonSendsThePickedPaletteAndBackCloses() throws Exception {
        TaltevikActivity activity = openScreen();
        activity.findViewById(R.id.taltevik_palette).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView grid = popup.getContentView().findViewById(R.id.palette_recyclerview);
        String[] names = activity.getResources().getStringArray(R.array.palette_name_overseas);
        // The grid has one item per overseas palette name.
        assertEquals(names.length, grid.getAdapter().getItemCount());
        View item = grid.getChildAt(2);
        assertEquals(names[2], ((TextView) item.findViewById(R.id.pallet_textview)).getText().toString());
        // Each item is inset by 14 on the left and 7 on top by the grid's decoration.
        assertEquals(14, grid.getLayoutManager().getLeftDecorationWidth(item));
        assertEquals(7, grid.getLayoutManager().getTopDecorationHeight(item));

        // Frames are cleared so that the frame the tap sends is the first one recorded.
        stub.clearFrames();
        // The tap goes to the centre of item 2 as a touch down/up pair on the grid.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Waits up to 3000 ms for that frame and compares it byte for byte with the expected
        // command.
        byte[] sent = stub.awaitFrames(1, 3000).get(0);
        assertArrayEquals(new byte[] {0x55, (byte) 0xAA, 5, 6, 0, 4, 0, 2, 5, (byte) 0xF0}, sent);

        // The popup's back button dismisses it.
        popup.getContentView().findViewById(R.id.paltte_back).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void paletteOfAnUnknownModelShowsPreviewsWithoutNames() throws Exception {
        TaltevikActivity activity = openScreen();
        // The device name is changed after the screen has opened, before the popup is built.
        MainApp.getMainApp().setDeviceName("XX1");
        Bitmap preview = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        PalletPopupWindow popup = new PalletPopupWindow(activity, new ArrayList<>(Collections.nCopies(5, preview)));
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = popup.getContentView().findViewById(R.id.palette_recyclerview);
        assertEquals(5, grid.getChildCount());
        // Items still show for an unknown model, but their names are empty.
        assertEquals("", ((TextView) grid.getChildAt(4).findViewById(R.id.pallet_textview)).getText().toString());
        popup.dismiss();
    }

    @Test
    public void albumAndSettingsButtonsOpenTheirScreens() throws Exception {
        TaltevikActivity activity = openScreen();
        // The album and settings buttons start their screens, and back finishes this one.
        activity.findViewById(R.id.taltevik_album).performClick();
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.taltevik_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.taltevik_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
