/*
 * Drives the album screens through Robolectric against real files on mounted external storage and
 * against the app's database. setUp lays down two IRI photos and one IRI video, each with a THUMB_
 * thumbnail. Most tests then open the album from the device screen's album button, so the album
 * rebuilds its database rows from those files before any assertion runs. The tests cover the grid,
 * select-and-delete, the detail pager with its note, camera and delete buttons, and video
 * playback, and they check the DataUtils/SdCardUtils naming rules. The main looper is idled after
 * clicks so that posted UI work finishes before views are read.
 */
package com.taltevik.app.album;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.taltevik.app.R;
import com.taltevik.app.album.activity.AlbumActivity;
import com.taltevik.app.album.activity.AlbumDetailActivity;
import com.taltevik.app.album.activity.VideoActivity;
import com.taltevik.app.album.adapter.AlbumHolder;
import com.taltevik.app.constant.Constants;
import com.taltevik.app.db.GuideFile;
import com.taltevik.app.db.dbhelper.GuideFileHelper;
import com.taltevik.app.home.activity.TaltevikActivity;
import com.taltevik.app.note.AnnotationActivity;
import com.taltevik.app.note.CameraActivity;
import com.taltevik.app.utils.DataUtils;
import com.taltevik.app.utils.SdCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.taltevik.app.album.AlbumFiles.putWithThumb;
import static com.taltevik.app.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Storage root returned by mount; the thumbnail paths in the assertions are built from it.
     */
    private File root;
    /**
     * photo1 lists after photo2 among the photos: grid cell 1 and detail position 1 both refer to
     * it, as the note intent's path shows.
     */
    private File photo1;
    private File photo2;
    private File video;

    @Before
    public void setUp() throws Exception {
        root = AlbumFiles.mount();
        photo1 = putWithThumb("SourceImage", "IRI_20260101_100000.jpg");
        photo2 = putWithThumb("SourceImage", "IRI_20260102_100000.jpg");
        video = putWithThumb("SourceVideo", "IRI_20260103_100000.mp4");
    }

    /** The album as the device screen's album button opens it. */
    private AlbumActivity openAlbum() {
        // Only create() is run on the device screen, which is enough for its album button to be
        // clicked; the started intent is then read from the shadow instead of being launched.
        TaltevikActivity device = Robolectric.buildActivity(TaltevikActivity.class).create().get();
        device.findViewById(R.id.taltevik_album).performClick();
        Intent intent = shadowOf(device).getNextStartedActivity();
        // setup() takes the album through create, start and resume, and idling the looper lets its
        // queued work land before the grid is read.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that has no laid-out holder.
     */
    private static AlbumHolder cell(AlbumActivity album, int position) {
        RecyclerView grid = (RecyclerView) album.findViewById(R.id.album_recyclerview);
        return (AlbumHolder) grid.findViewHolderForAdapterPosition(position);
    }

    private static int count(AlbumActivity album) {
        return ((RecyclerView) album.findViewById(R.id.album_recyclerview)).getAdapter().getItemCount();
    }

    /**
     * Sends a down/up pair at (10, 20), 50 ms apart, instead of performClick, so a listener that
     * works from touch events sees a tap; the idle lets whatever the tap posts run.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gridRebuildsRowsShowsThumbnailsSwitchesAndOpensDetail() throws Exception {
        // The orphan has a source file but no thumbnail and no row, and it is gone once the album
        // opens.
        File orphan = AlbumFiles.put("SourceImage", "IRI_20260104_100000.jpg", AlbumFiles.jpeg());
        // A row whose file does not exist; with the orphan dropped too, the three rows left after
        // opening are exactly the setUp files.
        AlbumFiles.row(new File(root, "SourceImage/IRI_gone.jpg").getPath(), 0, null);

        AlbumActivity album = openAlbum();
        assertFalse(orphan.exists());
        assertEquals(3, GuideFileHelper.getInstance().getAllAscByTime().size());
        // Two cells because the grid starts on photos, so the video is not counted.
        assertEquals(2, count(album));
        final String thumb = "file://" + root + "/ThumbnailImage/THUMB_IRI_20260102_100000.jpg";
        assertTrue(waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(thumb,
                ImageLoader.getInstance().getMemoryCache()).isEmpty()));
        assertEquals(View.GONE, cell(album, 0).videoIv.getVisibility());

        // The switch flips the grid to videos: one cell, and its video marker shows.
        tap(album.findViewById(R.id.album_switch));
        assertEquals(1, count(album));
        assertEquals(View.VISIBLE, cell(album, 0).videoIv.getVisibility());
        // A second tap returns to photos, so cell 1 is photo1 again.
        tap(album.findViewById(R.id.album_switch));
        cell(album, 1).contentIv.performClick();
        Intent detail = shadowOf(album).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 1 and type 0 carry the tapped cell and the photo list over to the detail
        // screen.
        assertEquals(1, detail.getIntExtra(AlbumDetailActivity.EXTRA_POSITION, -1));
        assertEquals(0, detail.getIntExtra(AlbumDetailActivity.EXTRA_TYPE, -1));
    }

    @Test
    public void selectModeMarksItemsAndDeletesThem() throws Exception {
        AlbumActivity album = openAlbum();
        // In select mode a tap marks a cell instead of opening it, so no activity is started.
        album.findViewById(R.id.album_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cell(album, 1).contentIv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, cell(album, 1).selectIv.getVisibility());
        // A marked cell is dimmed to alpha 0.7.
        assertEquals(0.7f, cell(album, 1).frameLayout.getAlpha(), 0.001f);
        assertEquals(View.GONE, cell(album, 0).selectIv.getVisibility());
        assertEquals(null, shadowOf(album).getNextStartedActivity());

        // Deleting removes the marked photo's source file, its thumbnail and its row, leaves the
        // unmarked photo2, and hides the delete button again.
        album.findViewById(R.id.album_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo1.exists());
        assertFalse(new File(root, "ThumbnailImage/THUMB_IRI_20260101_100000.jpg").exists());
        assertTrue(photo2.exists());
        assertEquals(1, count(album));
        assertTrue(GuideFileHelper.getInstance().getFileByPath(photo1.getPath()).isEmpty());
        assertEquals(View.GONE, album.findViewById(R.id.album_delete).getVisibility());
    }

    /**
     * Opens the album first so that its rebuild of the rows has run, then starts the detail screen
     * directly with the given list type (0 photos, 1 videos) and position.
     */
    private AlbumDetailActivity openDetail(int type, int position) {
        openAlbum();
        Intent intent = new Intent().putExtra(AlbumDetailActivity.EXTRA_TYPE, type)
                .putExtra(AlbumDetailActivity.EXTRA_POSITION, position);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void detailOpensNoteAndCameraAndDeletesTheCurrentFile() throws Exception {
        AlbumDetailActivity detail = openDetail(0, 1);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.album_detail_viewpager);
        // The pager starts on the requested position.
        assertEquals(1, pager.getCurrentItem());
        detail.findViewById(R.id.album_detail_note).performClick();
        Intent note = shadowOf(detail).getNextStartedActivity();
        assertEquals(AnnotationActivity.class.getName(), note.getComponent().getClassName());
        // The note and camera buttons both pass the current file's path under the same extra key.
        assertEquals(photo1.getPath(), note.getStringExtra("ifr_full_path"));
        detail.findViewById(R.id.album_detail_vis).performClick();
        Intent camera = shadowOf(detail).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(photo1.getPath(), camera.getStringExtra("ifr_full_path"));

        detail.findViewById(R.id.album_detail_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(photo1.exists());
        assertFalse(new File(root, "ThumbnailImage/THUMB_IRI_20260101_100000.jpg").exists());
        // After the delete one page is left and the pager holds one child, so the removed page's
        // view is gone too.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(1, pager.getChildCount());
        List<GuideFile> rows = GuideFileHelper.getInstance().getAllDescByImg();
        assertEquals(1, rows.size());
        assertEquals(photo2.getPath(), rows.get(0).getIrPath());
        // Deleting the last remaining photo finishes the screen.
        detail.findViewById(R.id.album_detail_delete).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void videoPlaysWhileItsFileExistsElseWarns() throws Exception {
        AlbumDetailActivity detail = openDetail(1, 0);
        // The page for position 0 is found by its tag "contentview0".
        View play = detail.findViewById(R.id.album_detail_viewpager).findViewWithTag("contentview0")
                .findViewById(R.id.videoView_play);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The play button passes the video's path under Constants.LOCAL_DBFILE, and the player
        // plays exactly that path.
        assertEquals(video.getPath(), intent.getStringExtra(Constants.LOCAL_DBFILE));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) player.findViewById(R.id.videoview);
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
        player.findViewById(R.id.video_back).performClick();
        assertTrue(player.isFinishing());

        // Once the file is deleted, the same button shows an alert dialog and starts nothing.
        assertTrue(video.delete());
        play.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void countAndRebuildFollowTheNames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The file is written with a thumbnail and then overwritten with no bytes, so IRI_empty
        // has a thumbnail but an empty source file.
        putWithThumb("SourceImage", "IRI_empty.jpg");
        AlbumFiles.put("SourceImage", "IRI_empty.jpg", new byte[0]);
        putWithThumb("SourceImage", "VIS_x.jpg");
        putWithThumb("SourceVideo", "VIS_y.mp4");
        // other.jpg has a thumbnail but neither the IRI nor the VIS prefix.
        File other = putWithThumb("SourceImage", "other.jpg");
        File noThumb = AlbumFiles.put("SourceImage", "IRI_nothumb.jpg", AlbumFiles.jpeg());
        // The count is taken before any rebuild, while eight source files sit in the two folders.
        assertEquals(5, DataUtils.getLocalFileCount(context));

        // A type 2 rebuild leaves noThumb in place; the type 0 rebuild that follows deletes it and
        // leaves other.jpg on disk without a photo row.
        DataUtils.refreshDat2DbByType(context, 2);
        assertTrue(noThumb.exists());
        DataUtils.refreshDat2DbByType(context, 0);
        assertFalse(noThumb.exists());
        assertTrue(other.exists());
        List<GuideFile> photos = GuideFileHelper.getInstance().getAllDescByImg();
        // VIS_x and the empty IRI photo are both listed, so neither the prefix nor an empty file
        // keeps a photo that has a thumbnail out; VIS_x's row has storage_type 1.
        assertEquals(Arrays.asList("VIS_x.jpg", "IRI_empty.jpg", "IRI_20260102_100000.jpg", "IRI_20260101_100000.jpg"),
                names(photos));
        assertEquals(Integer.valueOf(1), photos.get(0).getStorage_type());
        // The photo rebuild adds no video rows; the type 1 rebuild then adds both videos.
        assertTrue(GuideFileHelper.getInstance().getAllDescByVideo().isEmpty());
        DataUtils.refreshDat2DbByType(context, 1);
        assertEquals(Arrays.asList("VIS_y.mp4", "IRI_20260103_100000.mp4"),
                names(GuideFileHelper.getInstance().getAllDescByVideo()));

        // The thumbnail path drops the extension and adds .jpg under ThumbnailImage, as
        // putWithThumb writes it: VIS_y.mp4 gives THUMB_VIS_y.jpg.
        assertEquals(root + "/ThumbnailImage/THUMB_VIS_y.jpg",
                SdCardUtils.getGuideFileThumbnallPath(context, GuideFileHelper.getInstance().getAllDescByVideo().get(0)));
        // Worked names: type 2 with "a" gives THUMB_IRI_a.jpg, type 3 gives IRI_a.mp4, and
        // getGuideFullPath with 1, "a", 1 gives <root>/SourceImage/IRI_a.jpg.
        assertEquals("THUMB_IRI_a.jpg", SdCardUtils.getGuideFullFileName(2, "a"));
        assertEquals("IRI_a.mp4", SdCardUtils.getGuideFullFileName(3, "a"));
        assertEquals(root + "/SourceImage/IRI_a.jpg", SdCardUtils.getGuideFullPath(context, 1, "a", 1));
    }

    /**
     * Row names in list order, so whole lists can be compared, order included.
     */
    private static List<String> names(List<GuideFile> rows) {
        List<String> names = new ArrayList<String>();
        for (GuideFile row : rows) {
            names.add(row.getName());
        }
        return names;
    }
}
