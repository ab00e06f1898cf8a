/*
 * Drives SettingActivity, reached from TaltevikActivity, and the power-off, dormancy and about
 * screens it opens. The tests check what each switch and row sends to CameraHttpStub and what it
 * stores through AppSettingManager. expectFrames compares sent frames as an unordered set, since
 * requests may arrive in any order, and clears the recording after each check. setUp waits for
 * requests left over from earlier tests before clearing, and sets the device name to ZG01B, which
 * shows the hot-track row that ZG01 hides. Each sub-screen is built from the intent its row
 * started, so it gets the extras the click put in.
 */
package com.taltevik.app.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.TestHost;
import com.taltevik.app.home.activity.TaltevikActivity;
import com.taltevik.app.utils.AppRelatedUtils;
import com.taltevik.stubs.CameraHttpStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private CameraHttpStub stub;
    private Context context;

    @Before
    public void setUp() throws Exception {
        stub = CameraHttpStub.start();
        TestHost.awaitRequestsDone();
        stub.clearFrames();
        context = RuntimeEnvironment.getApplication();
        MainApp.getMainApp().setDeviceName("ZG01B");
    }

    /** The frame the device gets for a three-byte code and a two-byte parameter. */
    private static byte[] frame(int c0, int c1, int c2, int param) {
        // The bytes are head 55 AA, length 5, the code, the parameter high byte first, the
        // checksum, then F0. For frame(6, 0, 0x15, 60) the checksum is 05^06^00^15^00^3C = 2A.
        byte[] f = {0x55, (byte) 0xAA, 5, (byte) c0, (byte) c1, (byte) c2, (byte) (param >> 8), (byte) param, 0, (byte) 0xF0};
        // The checksum covers bytes 2 to 7, from the length byte to the parameter's low byte, and
        // starts from the 0 in byte 8.
        for (int i = 2; i < 8; i++) {
            f[8] ^= f[i];
        }
        return f;
    }

    /** Waits for the frames sent since the last check and compares them (requests may overtake). */
    private void expectFrames(byte[]... expected) throws Exception {
        // The extra 200 ms after the wait lets any surplus frame arrive so it fails the
        // comparison; with no frames expected, this checks that nothing was sent.
        stub.awaitFrames(expected.length, 5000);
        Thread.sleep(200);
        List<String> want = new ArrayList<>();
        List<String> got = new ArrayList<>();
        for (byte[] f : expected) {
            want.add(Arrays.toString(f));
        }
        for (byte[] f : stub.frames()) {
            got.add(Arrays.toString(f));
        }
        // Both sides are sorted as Arrays.toString strings, so order is ignored but duplicates and
        // extras still count.
        Collections.sort(want);
        Collections.sort(got);
        assertEquals(want, got);
        stub.clearFrames();
    }

    /** Clicks a view that starts a screen and builds that screen from the intent it sent. */
    private static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    private ActivityController<SettingActivity> openSettings() {
        // Only create() runs on the device screen, and its settings click is enough to start
        // SettingActivity.
        TaltevikActivity device = Robolectric.buildActivity(TaltevikActivity.class).create().get();
        return open(device, R.id.taltevik_setting, SettingActivity.class);
    }

    private static CompoundButton sw(Activity a, int id) {
        return (CompoundButton) a.findViewById(id);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A BitmapDrawable with a bitmap counts as the tick; any other drawable, or none, counts as
     * unticked.
     */
    private static boolean ticked(Activity a, int id) {
        Drawable tick = ((ImageView) a.findViewById(id)).getDrawable();
        return tick instanceof BitmapDrawable && ((BitmapDrawable) tick).getBitmap() != null;
    }

    private static void waitFor(Activity a, int id, String expected) throws Exception {
        // Polls for up to 5 s, idling the main looper each round so posted text updates run.
        for (int i = 0; i < 50 && !expected.equals(text(a, id)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, text(a, id));
    }

    @Test
    public void anEmptyWifiAnswerIsNoCrash() throws Exception {
        // Opens settings while device.address gives empty answers; TestHost.thrownOffThread must
        // report no throwable.
        System.setProperty("device.address", TestHost.emptyAnswers());
        try {
            assertEquals("[]", TestHost.thrownOffThread(this::openSettings).toString());
        } finally {
            // Restarts CameraHttpStub even when the assertion fails.
            CameraHttpStub.start();
        }
    }

    @Test
    public void settingsShowStoredSwitchesSendTogglesAndRestoreOnlyOnOk() throws Exception {
        AppSettingManager.putLaserState(context, true);
        AppSettingManager.putWorkIndicatingLampSwitch(context, true);
        AppSettingManager.putHotTrackSwitch(context, true);
        stub.setSsid("CAM_7");
        SettingActivity settings = openSettings().get();
        // The Wi-Fi name comes from CameraHttpStub, so the test waits for it.
        waitFor(settings, R.id.wifi_name, "CAM_7");
        assertTrue(sw(settings, R.id.laser_switchbutton).isChecked());
        assertFalse(sw(settings, R.id.light_switchbutton).isChecked());
        assertTrue(sw(settings, R.id.work_indicator_light_switchbutton).isChecked());
        assertFalse(sw(settings, R.id.charge_indicator_light_switchbutton).isChecked());
        assertTrue(sw(settings, R.id.hot_track_switchbutton).isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.hot_track_layout).getVisibility());
        // Opening the screen and showing the stored values sends nothing.
        expectFrames();

        sw(settings, R.id.laser_switchbutton).performClick();
        // Laser was stored on, so the click turns it off: parameter 0, and the stored state
        // follows.
        expectFrames(frame(6, 0, 6, 0));
        assertFalse(AppSettingManager.getLaserState(context));
        // Each row holds the switch id, the command byte and the parameter expected after the
        // click. That parameter is the inverse of the stored state: light and charge lamp start
        // off, work lamp and hot track on.
        int[][] rows = {{R.id.light_switchbutton, 0x0A, 1}, {R.id.work_indicator_light_switchbutton, 0x12, 0},
                {R.id.charge_indicator_light_switchbutton, 0x13, 1}, {R.id.hot_track_switchbutton, 0x1F, 0}};
        for (int[] row : rows) {
            sw(settings, row[0]).performClick();
            expectFrames(frame(6, 0, row[1], row[2]));
        }

        // The negative button sends nothing and leaves the restore flag off; the positive one
        // sends 0x1D with 1, sets the flag and closes the dialog.
        settings.findViewById(R.id.restore_layout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        expectFrames();
        assertFalse(AppSettingManager.getRestoreSwitch(context));
        settings.findViewById(R.id.restore_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        expectFrames(frame(6, 0, 0x1D, 1));
        assertTrue(AppSettingManager.getRestoreSwitch(context));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedCodesShowOnResumeAndZg01HidesHotTrack() {
        // ZG01 hides the hot-track row and its separator.
        MainApp.getMainApp().setDeviceName("ZG01");
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity settings = controller.get();
        assertEquals(View.GONE, settings.findViewById(R.id.hot_track_layout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.separator_view).getVisibility());
        int[] powerOff = {R.string.close, R.string.mins_fifteen, R.string.mins_thirty, R.string.mins_sixty};
        int[] dormancy = {R.string.close, R.string.mins_five, R.string.mins_ten, R.string.mins_fifteen};
        // Codes 3 down to 0 are stored, and pausing and resuming makes the screen reread them.
        // Power-off codes 1-3 show 15, 30 and 60 minutes, dormancy codes 1-3 show 5, 10 and 15,
        // and 0 shows close for both.
        for (int code = 3; code >= 0; code--) {
            AppSettingManager.putAutoPoweroffState(context, code);
            AppSettingManager.putAutoDormancyState(context, code);
            controller.pause().resume();
            assertEquals(settings.getString(powerOff[code]), text(settings, R.id.auto_power_off_state_tv));
            assertEquals(settings.getString(dormancy[code]), text(settings, R.id.auto_dormancy_state_tv));
        }
    }

    @Test
    public void powerOffRowsAndSwitchSendAndStoreTheCode() throws Exception {
        ActivityController<SettingActivity> settings = openSettings();
        PowerOffActivity screen = open(settings.get(), R.id.auto_power_off_layout, PowerOffActivity.class).get();
        // Before any choice the 30-minute row is ticked; picking 60 sends 0x15 with 60, stores
        // code 3 and moves the tick.
        assertTrue(ticked(screen, R.id.poweroff_30mins_select));
        assertFalse(ticked(screen, R.id.poweroff_60mins_select));
        screen.findViewById(R.id.poweroff_60mins_layout).performClick();
        expectFrames(frame(6, 0, 0x15, 60));
        assertEquals(3, AppSettingManager.getAutoPoweroffState(context));
        assertFalse(ticked(screen, R.id.poweroff_30mins_select));
        assertTrue(ticked(screen, R.id.poweroff_60mins_select));

        // Switching off sends 0x0B with 0, stores 0 and hides the time rows. Switching on again
        // sends 0x0B with 1 and resends 60, restoring code 3 although 0 was stored.
        sw(screen, R.id.auto_power_off_switchbutton).performClick();
        expectFrames(frame(6, 0, 0x0B, 0));
        assertEquals(0, AppSettingManager.getAutoPoweroffState(context));
        assertEquals(View.GONE, screen.findViewById(R.id.poweroff_time_layout).getVisibility());
        sw(screen, R.id.auto_power_off_switchbutton).performClick();
        expectFrames(frame(6, 0, 0x0B, 1), frame(6, 0, 0x15, 60));
        assertEquals(3, AppSettingManager.getAutoPoweroffState(context));

        screen.findViewById(R.id.poweroff_back).performClick();
        assertTrue(screen.isFinishing());
        // Pausing and resuming settings rereads the stored code, so the summary shows 60 minutes.
        settings.pause().resume();
        assertEquals(screen.getString(R.string.mins_sixty), text(settings.get(), R.id.auto_power_off_state_tv));
    }

    @Test
    public void dormancyRowsAndSwitchSendAndStoreTheCode() throws Exception {
        ActivityController<SettingActivity> settings = openSettings();
        DormancyActivity screen = open(settings.get(), R.id.auto_dormancy_layout, DormancyActivity.class).get();
        // Dormancy starts on the 5-minute row; picking 10 sends 0x16 with 10 and stores code 2.
        assertTrue(ticked(screen, R.id.auto_dormancy_5_iv));
        screen.findViewById(R.id.auto_dormancy_10_layout).performClick();
        expectFrames(frame(6, 0, 0x16, 10));
        assertEquals(2, AppSettingManager.getAutoDormancyState(context));
        assertFalse(ticked(screen, R.id.auto_dormancy_5_iv));
        assertTrue(ticked(screen, R.id.auto_dormancy_10_iv));

        // Switching off sends 0x0C with 0 and stores 0, which settings then shows as close.
        sw(screen, R.id.auto_dormancy_switchbutton).performClick();
        expectFrames(frame(6, 0, 0x0C, 0));
        assertEquals(0, AppSettingManager.getAutoDormancyState(context));
        screen.findViewById(R.id.auto_dormancy_back).performClick();
        assertTrue(screen.isFinishing());
        settings.pause().resume();
        assertEquals(screen.getString(R.string.close), text(settings.get(), R.id.auto_dormancy_state_tv));

        // Reopened with a stored 0, switching on falls back to 5 minutes.
        screen = open(settings.get(), R.id.auto_dormancy_layout, DormancyActivity.class).get();
        assertEquals(View.GONE, screen.findViewById(R.id.auto_dormancy_time_layout).getVisibility());
        // Clears the recording before the switch is clicked, so only the switch's frames are
        // compared.
        stub.clearFrames();
        sw(screen, R.id.auto_dormancy_switchbutton).performClick();
        expectFrames(frame(6, 0, 0x0C, 1), frame(6, 0, 0x16, 5));
        assertEquals(1, AppSettingManager.getAutoDormancyState(context));
    }

    @Test
    public void aboutShowsNameAndVersion() {
        SettingActivity settings = openSettings().get();
        AboutActivity about = open(settings, R.id.about_layout, AboutActivity.class).get();
        // The version text matches both getVersion() and the number 1, so getVersion() formats the
        // same as 1 here.
        assertEquals(about.getString(R.string.setting_about_version, AppRelatedUtils.getVersion()),
                text(about, R.id.about_version_tv));
        assertEquals(about.getString(R.string.setting_about_version, 1), text(about, R.id.about_version_tv));
        ArrayList<View> name = new ArrayList<>();
        about.getWindow().getDecorView().findViewsWithText(name, about.getString(R.string.app_name),
                View.FIND_VIEWS_WITH_TEXT);
        // The app name must appear in exactly one view.
        assertEquals(1, name.size());
        about.findViewById(R.id.about_back).performClick();
        assertTrue(about.isFinishing());
    }
}
