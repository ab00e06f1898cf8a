/*
 * Exercises GuideFileHelper, AlbumHelper and AlbumFileERHelper on the app database under
 * Robolectric: storing rows, querying them by type, time range, path or name, and deleting them.
 * Rows are written through one helper method and read back through others, so each assertion
 * checks both the write and the query's filter and order.
 */
package com.taltevik.app.db;

import com.taltevik.app.db.dbhelper.AlbumFileERHelper;
import com.taltevik.app.db.dbhelper.AlbumHelper;
import com.taltevik.app.db.dbhelper.GuideFileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The three helpers on the session MainApp opens (the app's own database file). */
@RunWith(RobolectricTestRunner.class)
public class DbTest {

    /**
     * Inserts a row with only path, date and type set; the type queries below read type 0 as a
     * photo and type 1 as a video.
     */
    private static GuideFile file(String path, long date, Integer type) {
        GuideFile guideFile = new GuideFile(null, path, null, date, null, type, null, null, 1, null, false, null);
        GuideFileHelper.getInstance().insertFile(guideFile);
        return guideFile;
    }

    private static List<String> paths(List<GuideFile> rows) {
        List<String> paths = new ArrayList<String>();
        for (GuideFile row : rows) {
            paths.add(row.getIrPath());
        }
        return paths;
    }

    @Test
    public void guideFileRowsAreStoredFoundUpdatedAndDeleted() {
        GuideFileHelper helper = GuideFileHelper.getInstance();
        GuideFile a = file("/s/IRI_a.jpg", 100, 0);
        file("/s/IRI_b.mp4", 200, 1);
        file("/s/IRI_c.jpg", 300, 0);
        // With a null type, d appears in the time and newest queries but in neither the photo list
        // nor the video list.
        file("/s/IRI_d.jpg", 400, null);

        a.setText("note");
        a.setVisPath("/v/VIS_a.jpg");
        // updateFile writes the changed text and VIS path over the stored row, which is then found
        // again by its path; getName gives the path's last segment.
        helper.updateFile(a);
        GuideFile stored = helper.getFileByPath("/s/IRI_a.jpg").get(0);
        assertEquals("note", stored.getText());
        assertEquals("/v/VIS_a.jpg", stored.getVisPath());
        assertEquals("IRI_a.jpg", stored.getName());

        // Photos newest first: c (300) then a (100); b is a video and d has no type.
        assertEquals(Arrays.asList("/s/IRI_c.jpg", "/s/IRI_a.jpg"), paths(helper.getAllDescByImg()));
        assertEquals(Arrays.asList("/s/IRI_b.mp4"), paths(helper.getAllDescByVideo()));
        assertEquals(Arrays.asList("/s/IRI_d.jpg", "/s/IRI_c.jpg"), paths(helper.getNewestFiles(2)));
        // Time bounds are inclusive at both ends: 200 to 300 gives b and c, and 200 to 200 gives b
        // alone; a reversed range returns null, not an empty list.
        assertEquals(Arrays.asList("/s/IRI_b.mp4", "/s/IRI_c.jpg"), paths(helper.getAscByTime(200, 300)));
        assertEquals(Arrays.asList("/s/IRI_b.mp4"), paths(helper.getAscByTime(200, 200)));
        assertNull(helper.getAscByTime(300, 200));
        assertEquals(Arrays.asList("/s/IRI_d.jpg", "/s/IRI_c.jpg", "/s/IRI_b.mp4", "/s/IRI_a.jpg"),
                paths(helper.getAllDescByTime()));
        assertEquals(4, helper.getAllAscByPath().size());

        helper.deleteFileByPath("/s/IRI_c.jpg");
        helper.deleteFile(a);
        // After c is deleted by path and a by row, ascending time leaves b (200) then d (400).
        assertEquals(Arrays.asList("/s/IRI_b.mp4", "/s/IRI_d.jpg"), paths(helper.getAllAscByTime()));
        helper.deleteALL();
        assertTrue(helper.getAllAscByTime().isEmpty());
    }

    @Test
    public void insertOfAStoredKeyFallsBackToUpdate() {
        GuideFile a = file("/s/IRI_a.jpg", 100, 0);
        // Carries the stored row's _id, with new text.
        GuideFile again = new GuideFile(a.get_id(), "/s/IRI_a.jpg", null, 100L, null, 0, null, null, 1, "new", false, null);
        // Inserting a key that is already stored updates that row instead of adding another.
        GuideFileHelper.getInstance().insertFile(again);
        List<GuideFile> rows = GuideFileHelper.getInstance().getAllAscByTime();
        assertEquals(1, rows.size());
        assertEquals("new", rows.get(0).getText());
    }

    @Test
    public void albumsByDateAndDeleteByName() {
        AlbumHelper helper = AlbumHelper.getInstance();
        helper.insertAlbum(new Album(null, "b", 200L));
        helper.insertAlbum(new Album(null, "a", 100L));
        helper.insertAlbum(new Album(null, "c", 300L));
        assertEquals("a", helper.getAllAsc().get(0).getName());
        assertEquals("c", helper.getAllDesc().get(0).getName());
        // Album time ranges are inclusive too: 100 to 200 matches a and b.
        assertEquals(2, helper.getAllAscByTime(100, 200).size());
        assertEquals("b", helper.getAllAscByTime(200, 200).get(0).getName());
        assertNull(helper.getAllAscByTime(200, 100));
        helper.deleteByName("a");
        assertEquals("b", helper.getAllAsc().get(0).getName());
    }

    @Test
    public void albumFileLinksAreStoredOncePerPairAndNewestFirst() {
        AlbumFileERHelper helper = AlbumFileERHelper.getInstance();
        helper.insertAlbumFileER(new AlbumFileER(null, "/s/1.jpg", "trip", 100L));
        // The same path and album again adds no row, as the count below shows.
        helper.insertAlbumFileER(new AlbumFileER(null, "/s/1.jpg", "trip", 150L));
        helper.insertAlbumFileER(new AlbumFileER(null, "/s/1.jpg", "home", 100L));
        // Both rows for one pair, inserted as a list, are kept: the count of 3 for trip is
        // /s/1.jpg's first row plus both /s/2.jpg rows.
        helper.insertAlbumFileERList(Arrays.asList(new AlbumFileER(null, "/s/2.jpg", "trip", 300L),
                new AlbumFileER(null, "/s/2.jpg", "trip", 200L)));
        assertEquals(3, helper.getAllByAlbumName("trip").size());
        assertEquals(2, helper.getAllByPath("/s/1.jpg").size());
        // Newest first and limited to two: 300 then 200, leaving out the 100 row.
        List<AlbumFileER> newest = helper.getFileWithLimitByAlbumName("trip", 2);
        assertEquals(Long.valueOf(300), newest.get(0).getDate());
        assertEquals(Long.valueOf(200), newest.get(1).getDate());
        assertEquals(2, newest.size());

        // Deleting by path removes /s/1.jpg from every album it is in, here trip and home.
        helper.deleteByPath("/s/1.jpg");
        assertEquals(2, helper.getAllByAlbumName("trip").size());
        assertTrue(helper.getAllByAlbumName("home").isEmpty());
        helper.deleteByAlbumName("trip");
        assertTrue(helper.getAllByAlbumName("trip").isEmpty());
    }
}
