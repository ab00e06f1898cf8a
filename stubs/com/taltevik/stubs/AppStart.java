/*
 * The host's part of starting the app (Android itself cannot be had here): starts the camera
 * stand-in, launches MainApp and MainActivity under Robolectric with the permissions granted as a
 * user would, lets the main looper run a few seconds and prints what the home screen shows.
 * Run with: mvn -q -B test-compile exec:exec@start   (-Dstub.model=ZG01C picks the camera's model)
 */
package com.taltevik.stubs;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.taltevik.app.MainApp;
import com.taltevik.app.R;
import com.taltevik.app.home.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        CameraHttpStub stub = CameraHttpStub.start();
        System.out.println("Camera stand-in at " + stub.address());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView status = home.get().findViewById(R.id.connect_info_tv);
        System.out.println("Home screen: " + status.getText() + " (device model: \""
                + MainApp.getMainApp().getDeviceName() + "\")");
        home.pause().stop().destroy();
    }
}
