/*
 * Exercises the app's Android-bound helpers under Robolectric: bitmap sampling and saving, image
 * decoding, video thumbnails, external-storage paths, camera size choice, preferences, logging and
 * asynchronous HTTP. setUp points external storage at a fresh temporary folder marked as mounted,
 * and the storage path assertions are built from root, the package-named folder inside it. Each
 * HTTP test passes its callback through send, which waits for one answer. sizes, opts, bounds and
 * png build the camera sizes, decode options and image bytes the other tests feed in.
 */
package com.taltevik.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import com.taltevik.app.db.GuideFile;
import com.taltevik.app.note.view.CamParaUtil;
import com.taltevik.stubs.CameraHttpStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.*;

/** Utilities that need the Android host: bitmaps, files on the SD card, prefs, log, HTTP. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilsTest {
    /**
     * Gives each test its own folder, removed afterwards, so files written by one test do not
     * carry over into the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Context ctx;
    private File root;

    @Before
    public void setUp() throws IOException {
        ctx = RuntimeEnvironment.getApplication();
        File sd = tmp.newFolder("sd");
        // Both settings are needed: the helpers resolve paths from the storage directory, and
        // fullPathMakesTypeFolderOnlyWhileMounted shows they return nothing once the state is not
        // mounted.
        ShadowEnvironment.setExternalStorageDirectory(sd.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = new File(sd, ctx.getPackageName());
    }

    // ---- BitmapUtils, ImageFileCache

    @Test
    public void convertToBitmapSamplesEveryScaleThPixelThroughPalette() {
        // Palette entry i is opaque with i in its low (blue) byte, so each sampled pixel shows
        // which data byte it came from.
        int[] palette = new int[256];
        for (int i = 0; i < 256; i++) {
            palette[i] = 0xFF000000 | i;
        }
        byte[] data = {10, 11, (byte) 200, 13, 20, 21, 22, 23, 30, 31, (byte) 255, 33, 40, 41, 42, 43};
        // With width 4, height 4 and scale 2 the result is 2x2, built from every second pixel of
        // every second row: (0,0) reads data[0]=10, (1,0) data[2]=200, (0,1) data[8]=30 and (1,1)
        // data[10]=255.
        Bitmap b = BitmapUtils.convertToBitmap(4, 4, 2, palette, data);
        assertEquals(2, b.getWidth());
        assertEquals(2, b.getHeight());
        assertEquals(palette[10], b.getPixel(0, 0));
        assertEquals(palette[200], b.getPixel(1, 0));
        assertEquals(palette[30], b.getPixel(0, 1));
        assertEquals(palette[255], b.getPixel(1, 1));
    }

    @Test
    public void savesThumbnailAtDivisorAndOverwritesOldFile() throws IOException {
        File thumb = new File(tmp.getRoot(), "t.jpg");
        // A divisor of 4 shrinks 1920x1080 to 480x270, which bounds reads back from the written
        // JPEG.
        BitmapUtils.saveThumbnailImage(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888), thumb, 4);
        BitmapFactory.Options o = bounds(thumb);
        assertEquals(480, o.outWidth);
        assertEquals(270, o.outHeight);

        // The old file holds three unrelated bytes, so a width of 8 after saving shows it was
        // replaced.
        File old = tmp.newFile("old.jpg");
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        assertTrue(BitmapUtils.saveBitmap2file(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), old.getPath()));
        assertEquals(8, bounds(old).outWidth);
        // The parent folders do not exist, so both overloads, path string and File, are expected
        // to report false rather than throw.
        File missing = new File(tmp.getRoot(), "no/such/t.jpg");
        assertFalse(BitmapUtils.saveBitmap2file(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), missing.getPath()));
        assertFalse(BitmapUtils.saveBitmap2file(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), missing));
    }

    @Test
    public void sampleSizeFollowsShorterSideRatio() {
        // Requested 1000x1000: 4000/1000 = 4 and 3000/1000 = 3, and the expected 3 is the smaller
        // ratio whichever side is longer; an 800x600 source, already below the request, keeps 1.
        assertEquals(3, ImageFileCache.calculateInSampleSize(opts(4000, 3000), 1000, 1000));
        assertEquals(3, ImageFileCache.calculateInSampleSize(opts(3000, 4000), 1000, 1000));
        assertEquals(1, ImageFileCache.calculateInSampleSize(opts(800, 600), 1000, 1000));
    }

    @Test
    public void getImageScalesOrKeepsFullSizeAndDeletesUndecodable() throws IOException {
        // Makes Robolectric's decoder reject bytes that are not a real image, so the three-byte
        // file below fails to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        byte[] png = png(400, 300);
        File img = tmp.newFile("a.png");
        Files.write(img.toPath(), png);
        Bitmap small = ImageFileCache.getImage(img.getPath(), 100, 100);
        // A 400x300 PNG asked for at 100x100 must be sampled by at least 2, so no larger than
        // 200x150; the bound does not pin the exact sample size.
        assertTrue(small.getWidth() <= 200 && small.getHeight() <= 150);
        // A requested width of 0 leaves the image at its full 400 px width.
        assertEquals(400, ImageFileCache.getImage(img.getPath(), 0, 100).getWidth());
        assertTrue(ImageFileCache.getImageBitmap(png, 100, 100).getWidth() <= 200);

        File bad = tmp.newFile("bad.png");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        // A file that cannot be decoded yields null and is deleted from disk; a missing file
        // yields null as well.
        assertNull(ImageFileCache.getImage(bad.getPath(), 100, 100));
        assertFalse(bad.exists());
        assertNull(ImageFileCache.getImage(new File(tmp.getRoot(), "none.png").getPath(), 100, 100));
    }

    // ---- VideoUtils

    @Test
    public void videoThumbnailIsFirstFrameOrNullWhenUnreadable() {
        Bitmap frame = Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888);
        // Registers a 3x5 frame at time 0 for the good path and makes the bad path throw when set
        // as data source, so the thumbnail must be that frame and the failure must come back as
        // null, not as an exception.
        ShadowMediaMetadataRetriever.addFrame("/v/ok.mp4", 0L, frame);
        ShadowMediaMetadataRetriever.addException(
                org.robolectric.shadows.util.DataSource.toDataSource("/v/bad.mp4"), new IllegalArgumentException());
        Bitmap got = VideoUtils.createVideoThumbnail("/v/ok.mp4");
        assertEquals(3, got.getWidth());
        assertEquals(5, got.getHeight());
        assertNull(VideoUtils.createVideoThumbnail("/v/bad.mp4"));
    }

    // ---- SdCardUtils

    @Test
    public void fullFileNameFollowsType() {
        // Type 1 gets IRI_ and .jpg, 2 puts THUMB_ in front of that, 3 swaps to .mp4, 5 uses VIS_,
        // and 4 leaves the name as given.
        assertEquals("IRI_abc.jpg", SdCardUtils.getGuideFullFileName(1, "abc"));
        assertEquals("THUMB_IRI_abc.jpg", SdCardUtils.getGuideFullFileName(2, "abc"));
        assertEquals("IRI_abc.mp4", SdCardUtils.getGuideFullFileName(3, "abc"));
        assertEquals("VIS_abc.jpg", SdCardUtils.getGuideFullFileName(5, "abc"));
        assertEquals("abc", SdCardUtils.getGuideFullFileName(4, "abc"));
    }

    @Test
    public void fullPathMakesTypeFolderOnlyWhileMounted() {
        // Each path is root, a folder chosen by type, then the name from getGuideFullFileName; the
        // call itself creates the type folder, as the isDirectory checks show.
        assertEquals(root + "/SourceImage/IRI_abc.jpg", SdCardUtils.getGuideFullPath(ctx, 1, "abc", 1));
        assertTrue(new File(root, "SourceImage").isDirectory());
        assertEquals(root + "/VisSourceImage/VIS_abc.jpg", SdCardUtils.getGuideFullPath(ctx, 5, "abc", 1));
        assertTrue(new File(root, "VisSourceImage").isDirectory());
        assertEquals(root + "/ThumbnailImage/THUMB_IRI_abc.jpg", SdCardUtils.getGuideFullPath(ctx, 2, "abc", 1));
        assertEquals(root + "/SourceVideo/IRI_abc.mp4", SdCardUtils.getGuideFullPath(ctx, 3, "abc", 1));

        // Once storage reads as removed, getSDPath gives an empty string and getGuideFullPath
        // gives null, so callers must check for null before building a File.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", SdCardUtils.getSDPath(1));
        assertNull(SdCardUtils.getGuideFullPath(ctx, 1, "abc", 1));
    }

    @Test
    public void thumbnailOfCaptureMatchesCreatedThumbAndDeleteRemovesBoth() throws IOException {
        // getGuideFullPath has already made the folders, which is what lets createNewFile succeed
        // here.
        File ir = new File(SdCardUtils.getGuideFullPath(ctx, 1, "abc", 1));
        File vis = new File(SdCardUtils.getGuideFullPath(ctx, 5, "abc", 1));
        assertTrue(ir.createNewFile() && vis.createNewFile());
        // For an existing capture CreateGuideFile returns that same file; for types 2 and 3 it
        // creates the thumbnail and video files on disk.
        assertEquals(ir, SdCardUtils.CreateGuideFile(ctx, 1, "abc", 1));
        File thumb = SdCardUtils.CreateGuideFile(ctx, 2, "abc", 1);
        File video = SdCardUtils.CreateGuideFile(ctx, 3, "abc", 1);
        assertEquals(new File(root, "SourceVideo/IRI_abc.mp4"), video);
        assertTrue(thumb.isFile() && video.isFile());

        // The GuideFile carries only the IR path and storage type; both thumbnail lookups must map
        // IRI_abc.jpg in SourceImage to THUMB_IRI_abc.jpg in ThumbnailImage.
        GuideFile gf = new GuideFile();
        gf.setIrPath(ir.getPath());
        gf.setStorage_type(1);
        assertEquals(root + "/ThumbnailImage/THUMB_IRI_abc.jpg", SdCardUtils.getGuideFileThumbnallPath(ctx, gf));
        assertEquals(thumb.getPath(), SdCardUtils.getGuideFileThumbnallPathByFilepath(ctx, ir.getPath(), 1));

        // deleteFile removes the capture and its thumbnail but leaves the VIS_ image of the same
        // name.
        SdCardUtils.deleteFile(ctx, gf);
        assertFalse(ir.exists());
        assertFalse(thumb.exists());
        assertTrue(vis.exists());
    }

    @Test
    public void efficacyFileIsFoundOnlyOnceWritten() throws IOException {
        // The path is built without touching disk, while getEfficacyFile answers null until that
        // file exists and then returns the same path.
        String path = SdCardUtils.getRtspMeasureFilePath(ctx, 3);
        assertEquals(root + "/RtspEfficacy/efficacy_3.txt", path);
        assertNull(SdCardUtils.getEfficacyFile(ctx, 3));
        assertTrue(new File(path).createNewFile());
        assertEquals(path, SdCardUtils.getEfficacyFile(ctx, 3));
    }

    @Test
    public void freeSpaceIsShortBelowTwoWholeMegabytes() {
        File sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 1000, 511, 511); // 511 * 4096 bytes < 2 MB
        assertTrue(SdCardUtils.freeSpaceIsNotEnough());
        // 512 free blocks of 4096 bytes are exactly 2,097,152 bytes, 2 MiB, which counts as
        // enough; 511 blocks, 4096 bytes fewer, do not.
        ShadowStatFs.registerStats(sd, 1000, 512, 512);
        assertFalse(SdCardUtils.freeSpaceIsNotEnough());
    }

    // ---- CamParaUtil

    @Test
    public void previewSizeIsFirstWideEnoughWithinToleranceElseMiddle() {
        // Target ratio 1.333, minimum width 600: sorted by width the list is 320, 640, 1920, and
        // 640x480 is the first that matches the ratio and is wide enough.
        List<Camera.Size> l = sizes(1920, 1080, 320, 240, 640, 480);
        assertEquals(640, CamParaUtil.getInstance().getPropPreviewSize(l, 1.333f, 600).width);
        assertEquals(320, l.get(0).width); // sorted in place
        assertEquals(1920, l.get(2).width);
        // No size reaches 5000 px, so the choice falls back to the middle entry, index 4/2 = 2 of
        // the sorted widths 100 to 400, which is 300.
        assertEquals(300, CamParaUtil.getInstance().getPropPreviewSize(sizes(100, 100, 200, 100, 300, 100, 400, 100), 1f, 5000).width);
    }

    @Test
    public void pictureSizeTriesNarrowToleranceFirst() {
        CamParaUtil u = CamParaUtil.getInstance();
        // 640x200 is 0.7 off 2.5 and 1200x600 0.5 off: only the latter passes the narrow test.
        assertEquals(1200, u.getPropPictureSize(sizes(1200, 600, 640, 200), 2.5f, 0).width);
        // The preview search accepts the 0.7 gap, so it returns 640, first by width.
        assertEquals(640, u.getPropPreviewSize(sizes(1200, 600, 640, 200), 2.5f, 0).width);
        // At 3.9 the gaps are 0.7 for 640x200 (ratio 3.2) and 1.9 for 1200x600 (ratio 2.0), so 640
        // is picked.
        assertEquals(640, u.getPropPictureSize(sizes(1200, 600, 640, 200), 3.9f, 0).width);
        // At 9 neither size is within any tolerance, so the middle of the two sorted sizes, index
        // 2/2 = 1, gives 1200.
        assertEquals(1200, u.getPropPictureSize(sizes(1200, 600, 640, 200), 9f, 0).width);
    }

    // ---- SharedPrefsUtils

    @Test
    public void prefsKeepTypesDefaultOnlyWhenAbsentRemoveAndClear() {
        // 5000000000 is beyond int range, so the round trip shows the value is kept as a long.
        SharedPrefsUtils.putLongValue(ctx, "l", 5000000000L);
        SharedPrefsUtils.putFloatValue(ctx, "f", 1.5f);
        SharedPrefsUtils.putIntValue(ctx, "i", 0);
        SharedPrefsUtils.putStringValue(ctx, "s", "x");
        SharedPrefsUtils.putBooleanValue(ctx, "b", true);
        assertEquals(5000000000L, SharedPrefsUtils.getLongValue(ctx, "l", 1));
        assertEquals(1.5f, SharedPrefsUtils.getFloatValue(ctx, "f", 0f), 0f);
        // A stored 0 must win over the default 9: defaults apply only to absent keys.
        assertEquals(0, SharedPrefsUtils.getIntValue(ctx, "i", 9));
        assertTrue(SharedPrefsUtils.getBooleanValue(ctx, "b", false));
        // All five values land in the single SETTING preferences file.
        assertEquals(5, ctx.getSharedPreferences(SharedPrefsUtils.SETTING, Context.MODE_PRIVATE).getAll().size());
        // SharedPreferences does not convert types, so reading an int key as a string throws
        // ClassCastException.
        try {
            SharedPrefsUtils.getStringValue(ctx, "i", "d");
            fail("int read as string");
        } catch (ClassCastException expected) {
        }
        // After remove the default comes back for that key, while the other keys stay until clear
        // empties the file.
        SharedPrefsUtils.remove(ctx, "i");
        assertEquals(9, SharedPrefsUtils.getIntValue(ctx, "i", 9));
        assertEquals("x", SharedPrefsUtils.getStringValue(ctx, "s", "d"));
        SharedPrefsUtils.clear(ctx);
        assertEquals("d", SharedPrefsUtils.getStringValue(ctx, "s", "d"));
    }

    // ---- Logger

    @Test
    public void loggerWritesEachLevelOnlyWhileDebug() {
        // Class overloads tag with the class's simple name, AndroidUtilsTest here; string
        // overloads use the tag as given.
        Class<?> c = getClass();
        // A null message is logged as the text null rather than failing.
        Logger.e(c, "0"); Logger.w(c, "1"); Logger.i(c, "2"); Logger.d(c, "3"); Logger.v(c, null);
        Logger.e("Mod", "0"); Logger.w("Mod", "1"); Logger.i("Mod", "2"); Logger.d("Mod", "3"); Logger.v("Mod", "4");
        int[] levels = {Log.ERROR, Log.WARN, Log.INFO, Log.DEBUG, Log.VERBOSE};
        List<ShadowLog.LogItem> byClass = ShadowLog.getLogsForTag("AndroidUtilsTest");
        List<ShadowLog.LogItem> byMod = ShadowLog.getLogsForTag("Mod");
        // Entries come back in call order, so index i pairs with the i-th level from error down to
        // verbose.
        for (int i = 0; i < 5; i++) {
            assertEquals(levels[i], byClass.get(i).type);
            assertEquals(levels[i], byMod.get(i).type);
            assertEquals("" + i, byMod.get(i).msg);
        }
        assertEquals("null", byClass.get(4).msg);

        // DEBUG is static and shared by every test, so it is restored in finally even if a call
        // throws.
        Logger.DEBUG = false;
        try {
            Logger.e("Mod", "x");
            Logger.v(getClass(), "x");
        } finally {
            Logger.DEBUG = true;
        }
        // The counts stay at 5 because nothing was logged while DEBUG was off.
        assertEquals(5, ShadowLog.getLogsForTag("Mod").size());
        assertEquals(5, ShadowLog.getLogsForTag("AndroidUtilsTest").size());
    }

    // ---- OkHttp3Util against the camera stand-in

    @Test
    public void getAnswersLaterOnAWorkerThread() throws Exception {
        CameraHttpStub.start().setModel("M1");
        // The URL comes from the device.address system property; the deviceinfo reply wraps the
        // model set just before.
        Object[] r = send(cb -> OkHttp3Util.doGet(System.getProperty("device.address") + "/api/v1/misc/deviceinfo", cb));
        assertEquals(200, r[0]);
        assertEquals("{\"value\":\"M1\"}", new String((byte[]) r[1], StandardCharsets.UTF_8));
        // The callback ran on another thread than the test, so the call is asynchronous and send
        // has to wait for it.
        assertNotSame(Thread.currentThread(), r[2]);
    }

    @Test
    public void uploadsCarryTheBytes() throws Exception {
        String url = CameraHttpStub.start().address() + "/api/v1/files/customdata";
        // Two of the bytes are above 0x7F, so any lossy text conversion on the way would show in
        // the comparison.
        byte[] frame = {0x55, (byte) 0xAA, 0x01, (byte) 0xF0};
        // The raw and the streamed uploads must both come back as the same four bytes in the
        // response body.
        assertArrayEquals(frame, (byte[]) send(cb -> OkHttp3Util.uploadBytes(url, frame, cb))[1]);
        assertArrayEquals(frame, (byte[]) send(cb -> OkHttp3Util.uploadBytesStreamed(url, frame, cb))[1]);
        // ISO-8859-1 maps each byte to one char, so the raw frame can be searched for in the
        // multipart text.
        String multi = new String((byte[]) send(cb -> OkHttp3Util.uploadBytesMultipart(url, frame, cb))[1], StandardCharsets.ISO_8859_1);
        assertTrue(multi, multi.contains("Content-Type: application/customdata\r\n"));
        assertTrue(multi.contains(new String(frame, StandardCharsets.ISO_8859_1)));
        assertFalse(multi.contains("Content-Disposition"));
    }

    @Test
    public void formPostKeepsMapOrderAndPutUsesPut() throws Exception {
        String url = CameraHttpStub.start().address() + "/api/v1/files/customdata";
        // A LinkedHashMap keeps insertion order, so the encoded body must list b before a rather
        // than sorted.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        assertEquals("b=2&a=1", new String((byte[]) send(cb -> OkHttp3Util.doPost(url, params, cb))[1], StandardCharsets.UTF_8));
        assertEquals(405, send(cb -> OkHttp3Util.putString(url, "{}", cb))[0]); // the stand-in takes POST only
    }

    /**
     * Runs one request and returns its answer as {status, body bytes, callback thread}; a failure
     * gives status -1 and the exception text as body.
     */
    private static Object[] send(Consumer<Callback> request) throws InterruptedException {
        BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        request.accept(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answers.add(new Object[]{-1, e.toString().getBytes(), Thread.currentThread()});
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                answers.add(new Object[]{response.code(), response.body().bytes(), Thread.currentThread()});
            }
        });
        // Waits at most 15 seconds, so a lost answer fails the test instead of hanging it.
        Object[] r = answers.poll(15, TimeUnit.SECONDS);
        assertNotNull("no answer", r);
        return r;
    }

    /**
     * Takes width, height pairs; Camera.Size is an inner class, so it needs a Camera instance,
     * which Robolectric creates here without running its constructor.
     */
    private static List<Camera.Size> sizes(int... wh) {
        Camera camera = Shadow.newInstanceOf(Camera.class);
        List<Camera.Size> list = new ArrayList<>();
        for (int i = 0; i < wh.length; i += 2) {
            list.add(camera.new Size(wh[i], wh[i + 1]));
        }
        return list;
    }

    /**
     * Sets only the decoded size fields, which is all calculateInSampleSize reads, with no image
     * behind them.
     */
    private static BitmapFactory.Options opts(int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        return o;
    }

    private static BitmapFactory.Options bounds(File f) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Fills outWidth and outHeight from the file header without allocating pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        return o;
    }

    /**
     * PNG is lossless, so the quality value does not affect the bytes.
     */
    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
