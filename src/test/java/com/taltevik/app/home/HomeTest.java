/*
 * Drives MainActivity under Robolectric against CameraHttpStub. The tests cover permission
 * handling at start, the connection status that follows the device model, polling stopping while
 * paused, navigation to the device, help and Wi-Fi screens, and exit on a double back press.
 * Status checks wait with TestHost.waitFor because the model arrives in the background, and the
 * device name lands in the MainApp singleton. startHome keeps the activity controller in home so
 * tearDown can take it down.
 */
package com.taltevik.app.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.TestHost;
import com.taltevik.app.home.activity.HelpActivity;
import com.taltevik.app.home.activity.MainActivity;
import com.taltevik.app.home.activity.TaltevikActivity;
import com.taltevik.stubs.CameraHttpStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import static com.taltevik.app.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private CameraHttpStub stub;
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        // Every test starts from model ZG01B; pollingStopsOnPause waits for exactly that name.
        stub = CameraHttpStub.start();
        stub.setModel("ZG01B");
    }

    @After
    public void tearDown() throws Exception {
        // Null when a test never called startHome, as in helpBackCloses.
        if (home != null) {
            home.pause().stop().destroy();
        }
        // Starts CameraHttpStub once more after each test, including tests that pointed the
        // device.address property elsewhere.
        CameraHttpStub.start();
    }

    private MainActivity startHome(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // setup() takes the activity through create, start and resume.
        home = Robolectric.buildActivity(MainActivity.class).setup();
        return home.get();
    }


    /**
     * Reads the connection text the polling updates; the checks compare its string, not resource
     * ids.
     */
    private String status() {
        return ((TextView) home.get().findViewById(R.id.connect_info_tv)).getText().toString();
    }

    @Test
    public void startWithPermissionsShowsHomeScreen() {
        MainActivity activity = startHome(true);
        assertNotNull(MainApp.getMainApp().getDaoSession().getGuideFileDao());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(activity.findViewById(R.id.enter_device));
        // With every permission granted, nothing is requested and no dialog shows.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rationaleDialogOkAsksAgainAndCancelCloses() {
        // Makes every permission report that a rationale should be shown, which makes MainActivity
        // show its dialog at start.
        for (String permission : PERMISSIONS) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .setShouldShowRequestPermissionRationale(permission, true);
        }
        MainActivity activity = startHome(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());

        // Still without a grant, pausing and resuming shows the dialog again; its negative button
        // closes the screen with a toast.
        home.pause().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.applied_for_the_permission_to_use_the_application),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedForGoodCloses() {
        MainActivity activity = startHome(false);
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // -1 is PackageManager.PERMISSION_DENIED for all three; with no rationale to show, the
        // denial closes the activity.
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[] {-1, -1, -1});
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.reopen_the_permissions), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusFollowsTheDeviceModel() throws Exception {
        startHome(true);
        final String connected = home.get().getString(R.string.equipment_connected);
        final String notConnected = home.get().getString(R.string.equipment_not_connected);
        // Every listed model counts as connected and replaces the stored device name.
        for (final String model : new String[] {"ZG01", "ZG01B", "ZG01BZH", "ZG01C", "ZG01CZH"}) {
            stub.setModel(model);
            assertTrue(model, waitFor(() -> connected.equals(status())
                    && model.equals(MainApp.getMainApp().getDeviceName())));
        }
        assertEquals(home.get().getResources().getColor(R.color.connect_color),
                ((TextView) home.get().findViewById(R.id.connect_info_tv)).getCurrentTextColor());

        // An unknown model shows not connected but keeps the last known name, ZG01CZH from the
        // loop.
        stub.setModel("XX99");
        assertTrue(waitFor(() -> notConnected.equals(status())));
        assertEquals("ZG01CZH", MainApp.getMainApp().getDeviceName());

        stub.setModel("ZG01");
        assertTrue(waitFor(() -> connected.equals(status())));
        // Empty answers also read as not connected; pointing the property back at CameraHttpStub
        // reconnects.
        System.setProperty("device.address", TestHost.emptyAnswers());
        assertTrue(waitFor(() -> notConnected.equals(status())));
        System.setProperty("device.address", stub.address());
        assertTrue(waitFor(() -> connected.equals(status())));
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the last request fails to connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("device.address", "http://127.0.0.1:" + closedPort);
        assertTrue(waitFor(() -> notConnected.equals(status())));
    }

    @Test
    public void pollingStopsOnPause() throws Exception {
        startHome(true);
        assertTrue(waitFor(() -> "ZG01B".equals(MainApp.getMainApp().getDeviceName())));
        home.pause();
        stub.setModel("ZG01C");
        // The activity stays paused for 1.5 s with the model changed; the name must not move, so
        // no poll ran.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ZG01B", MainApp.getMainApp().getDeviceName());
        // Resuming restarts polling, which picks up the new model.
        home.resume();
        assertTrue(waitFor(() -> "ZG01C".equals(MainApp.getMainApp().getDeviceName())));
    }

    @Test
    public void navigationOpensDeviceHelpAndWifiPicker() {
        MainActivity activity = startHome(true);
        activity.findViewById(R.id.enter_device).performClick();
        assertEquals(TaltevikActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.enter_help).performClick();
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.connect_device).performClick();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        // connect_device opens the system Wi-Fi picker by its intent action rather than an app
        // screen.
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", wifi.getAction());
    }

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsExits() {
        MainActivity activity = startHome(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // onKeyDown returns true, so the first back press is consumed rather than closing the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(activity.getString(R.string.back_app_tip), ShadowToast.getTextOfLatestToast());
        // Trace: the press at 0 ms shows the tip; the press at 3000 ms is past 2.5 s, so it only
        // counts as a new first press; the press at 5400 ms is 2400 ms after that one and exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpBackCloses() {
        // HelpActivity is built on its own, without the home screen.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.help_back).performClick();
        assertTrue(help.isFinishing());
    }
}
