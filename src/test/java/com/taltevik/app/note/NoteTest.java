/*
 * Exercises the note and camera screens for one IR image. AnnotationActivity loads, clears and
 * saves the note on the image's GuideFile row. CameraActivity takes a visible-light picture, saves
 * or cancels it from a popup, and reopens in preview mode. setUp places the image and its row
 * through AlbumFiles, and both activities find them by the ifr_full_path extra; the PhoneCamera
 * shadow supplies the JPEG bytes and refuses unsupported focus modes.
 */
package com.taltevik.app.note;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.EditText;

import com.taltevik.app.R;
import com.taltevik.app.album.AlbumFiles;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;
import com.taltevik.app.note.view.CameraInterface;
import com.taltevik.app.note.view.CameraSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import static com.taltevik.app.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteTest.PhoneCamera.class)
public class NoteTest {

    /**
     * Stands in for the phone camera's JPEG: Robolectric's camera hands the picture callback no
     * bytes, a phone's camera hands it a JPEG, so this one does.
     */
    @Implements(Camera.class)
    public static class PhoneCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow instances; setUp fills it with
         * AlbumFiles.jpeg() before any camera opens.
         */
        static byte[] picture;
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            // The jpeg callback is withheld from the shadow, so it is called once, here, with
            // picture.
            super.takePicture(shutter, raw, null);
            jpeg.onPictureTaken(picture, camera);
        }

        /** As a phone's camera, it refuses a focus mode it doesn't offer (this one offers "auto"). */
        @Implementation
        protected void setParameters(Camera.Parameters params) {
            if (!params.getSupportedFocusModes().contains(params.getFocusMode())) {
                throw new RuntimeException("setParameters failed");
            }
            // Only reached when the focus mode is offered; the parameters then go on to
            // ShadowCamera.
            super.setParameters(params);
        }
    }

    private String irPath;

    @Before
    public void setUp() throws Exception {
        AlbumFiles.mount();
        irPath = AlbumFiles.putWithThumb("SourceImage", "IRI_20260101_100000.jpg").getPath();
        AlbumFiles.row(irPath, 0, "old note");
        PhoneCamera.picture = AlbumFiles.jpeg();
    }

    private GuideFile row() {
        // Takes the first row for the path; the row made in setUp keeps the list from being empty.
        return GuideFileHelper.getInstance().getFileByPath(irPath).get(0);
    }

    private Intent forFile() {
        return new Intent().putExtra("ifr_full_path", irPath);
    }

    @Test
    public void noteLoadsClearsAndSavesTrimmedOnBack() {
        AnnotationActivity note = Robolectric.buildActivity(AnnotationActivity.class, forFile()).setup().get();
        EditText edit = (EditText) note.findViewById(R.id.noteedit);
        assertEquals("old note", edit.getText().toString());
        // Clearing empties the field only; the stored note stays until the screen is left.
        note.findViewById(R.id.iv_clean_text).performClick();
        assertEquals("", edit.getText().toString());
        assertEquals("old note", row().getText());
        // Leading and trailing spaces and the newline are cut before saving.
        edit.setText("  new note \n");
        note.findViewById(R.id.annotation_back).performClick();
        assertTrue(note.isFinishing());
        assertEquals("new note", row().getText());
    }

    /**
     * The one-element array hands the controller back to the caller, which needs it to pause and
     * destroy the activity later.
     */
    private CameraActivity openCamera(ActivityController<CameraActivity>[] holder) throws Exception {
        holder[0] = Robolectric.buildActivity(CameraActivity.class, forFile()).setup();
        // Waits, within TestHost.waitFor's limit, until CameraInterface's private isPreviewing
        // flag is true.
        assertTrue(waitFor(() -> (Boolean) ReflectionHelpers.getField(CameraInterface.getInstance(), "isPreviewing")));
        return holder[0].get();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void click(View popupOrScreen, int id) {
        popupOrScreen.findViewById(id).performClick();
        // Idles the main looper so work the click posted, such as showing or closing the popup,
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cameraCapturesSavesCancelKeepsAndPreviewReopens() throws Exception {
        ActivityController<CameraActivity>[] controller = new ActivityController[1];
        CameraActivity camera = openCamera(controller);
        CameraSurfaceView surface = (CameraSurfaceView) camera.findViewById(R.id.camera_surfaceview);
        // Starts the preview by hand on the view's surface holder and confirms the shadow camera
        // is previewing before a picture is taken.
        CameraInterface.getInstance().doStartPreview(surface.getSurfaceHolder(), 0.75f);
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(CameraInterface.getInstance(), "mCamera")).isPreviewing());
        click(camera.getWindow().getDecorView(), R.id.vis_camera_iv);
        View popup = popup().getContentView();
        assertTrue(popup().isShowing());
        // In capture mode the popup hides its back button.
        assertEquals(View.GONE, popup.findViewById(R.id.back).getVisibility());
        click(popup, R.id.save_iv);
        assertFalse(popup().isShowing());
        String saved = row().getVisPath();
        // The saved path is VIS_ plus an 8-digit date and a 6-digit time under VisSourceImage, and
        // the file holds exactly the shadow's JPEG bytes.
        assertTrue(saved, saved.matches(AlbumFiles.root() + "/VisSourceImage/VIS_\\d{8}_\\d{6}\\.jpg"));
        assertArrayEquals(PhoneCamera.picture, Files.readAllBytes(new File(saved).toPath()));

        click(camera.getWindow().getDecorView(), R.id.vis_camera_iv);
        // Cancelling a second picture leaves the row pointing at the first file, which stays on
        // disk.
        click(popup, R.id.cancel_iv);
        assertEquals(saved, row().getVisPath());
        assertTrue(new File(saved).exists());
        controller[0].pause().stop().destroy();

        camera = openCamera(controller);
        // photo_pre opens the popup in preview mode, with back shown and save hidden, and back
        // closes it.
        click(camera.getWindow().getDecorView(), R.id.photo_pre);
        popup = popup().getContentView();
        assertTrue(popup().isShowing());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.save_iv).getVisibility());
        click(popup, R.id.back);
        assertFalse(popup().isShowing());
        controller[0].pause();
    }
}
