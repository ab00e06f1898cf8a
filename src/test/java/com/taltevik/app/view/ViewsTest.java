/*
 * Drives the app's custom views by calling onTouchEvent and onDraw directly, with no window or
 * dispatch, and reads private fields by reflection. The vertical switch view is attached by hand
 * so its animation thread runs, and tests wait for its currentY field to settle at an end of the
 * track; tearDown detaches it so the thread ends. RecyclerItemClickListener is reached through
 * reflection and a proxy listener that records each report.
 */
package com.taltevik.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltevik.app.guideinterface.IVedioPictureSwitch;
import com.taltevik.app.home.view.RecyclerItemClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's own touch views, CalcRGB and RecyclerItemClickListener. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    // SwitchColorChangeView at density 1 with its 42x120 art: the dot runs from 21 (picture) to 99 (video).
    private static final int TOP = 21;
    private static final int BOTTOM = 99;

    private Context ctx;
    private SwitchColorChangeView sw;
    /**
     * Counts onSwitchTouched calls; JUnit makes a new test instance per test, so it starts at 0
     * each time.
     */
    private int switches;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (sw != null) {
            sw.onDetachedFromWindow(); // ends its animation thread
        }
    }

    private static boolean touch(View v, int action, float x, float y) {
        // Builds the event at the current uptime and hands it straight to onTouchEvent, returning
        // whether the view consumed it.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        return v.onTouchEvent(e);
    }

    /**
     * The first y is the down, the last the up and any between are moves; two values make a tap
     * with no move.
     */
    private void swipe(int... ys) {
        touch(sw, MotionEvent.ACTION_DOWN, 20, ys[0]);
        for (int i = 1; i < ys.length - 1; i++) {
            touch(sw, MotionEvent.ACTION_MOVE, 20, ys[i]);
        }
        touch(sw, MotionEvent.ACTION_UP, 20, ys[ys.length - 1]);
    }

    private SwitchColorChangeView newSwitch() throws InterruptedException {
        sw = new SwitchColorChangeView(ctx);
        sw.onAttachedToWindow(); // starts its animation thread
        sw.setiVedioPictureSwitch(new IVedioPictureSwitch() {
            @Override
            public void onSwitchTouched() {
                switches++;
            }
        });
        // Starting at the picture end gives each test a known state.
        awaitDot(TOP);
        return sw;
    }

    private void awaitDot(int y) throws InterruptedException {
        // Polls up to 50 times 40 ms, about 2 s, for the animation thread to move the dot, then
        // asserts the final position.
        for (int i = 0; i < 50 && (int) ReflectionHelpers.getField(sw, "currentY") != y; i++) {
            Thread.sleep(40);
        }
        assertEquals(y, (int) ReflectionHelpers.getField(sw, "currentY"));
    }

    @Test
    public void clickImageViewDimsWhilePressedUnlessTouchOff() {
        ClickImageView v = new ClickImageView(ctx, (AttributeSet) null);
        // The down must be consumed; Android sends later events of a gesture only to a view that
        // took its down.
        assertTrue(touch(v, MotionEvent.ACTION_DOWN, 1, 1));
        touch(v, MotionEvent.ACTION_MOVE, 2, 2);
        // Pressed, the view shows at 0.3 alpha, and both up and cancel bring it back to 1.
        assertEquals(0.3f, v.getAlpha(), 0f);
        touch(v, MotionEvent.ACTION_UP, 2, 2);
        assertEquals(1f, v.getAlpha(), 0f);
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        touch(v, MotionEvent.ACTION_CANCEL, 1, 1);
        assertEquals(1f, v.getAlpha(), 0f);
        // With touch off, a press leaves alpha at 1.
        v.setTouch(false);
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(1f, v.getAlpha(), 0f);
    }

    @Test
    public void relativelayoutDimsAndKeepsFocusFromChildren() {
        Relativelayout l = new Relativelayout(ctx);
        touch(l, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(0.3f, l.getAlpha(), 0f);
        touch(l, MotionEvent.ACTION_UP, 1, 1);
        // Release restores 0.99, not 1.
        assertEquals(0.99f, l.getAlpha(), 0f);

        View child = new View(ctx);
        child.setFocusable(true);
        child.setFocusableInTouchMode(true);
        l.addView(child);
        // Inside Relativelayout the focusable child cannot take focus, while in a plain
        // FrameLayout it can, so the block comes from the layout.
        assertFalse(child.requestFocus());
        l.removeView(child);
        new FrameLayout(ctx).addView(child);
        assertTrue(child.requestFocus());
    }

    @Test
    public void calcRgbBlendsEachChannelTruncated() {
        // Each channel is from + (to - from) x 0.5: 40 + 200/2 = 140, 141 - 72/2 = 105, 255 -
        // 194/2 = 158.
        assertEquals(Color.rgb(140, 105, 158), CalcRGB.calcRgb(new RGB(40, 141, 255), new RGB(240, 69, 61), 0.5f));
    }

    @Test
    public void switchTapGoesToOtherEndAndDragSnapsToReleaseHalf() throws Exception {
        newSwitch();
        // A tap jumps to the other end wherever it lands: 30 lies in the upper half yet gives
        // video, and 90 in the lower half gives picture.
        swipe(30, 30);
        assertTrue(sw.isVideo());
        swipe(90, 90);
        assertFalse(sw.isVideo());
        swipe(TOP, 50, 50); // drag released in the upper half: stays picture, still notified
        assertFalse(sw.isVideo());
        swipe(TOP, 31, 31); // moved only 10 px: a tap
        assertTrue(sw.isVideo());
        // Released at 70, below the midpoint (21 + 99) / 2 = 60, the drag stays at video.
        swipe(BOTTOM, 70, 70);
        assertTrue(sw.isVideo());
        // Each of the five gestures notified once, whether or not the side changed.
        assertEquals(5, switches);
        // With touch off, the gesture neither changes the side nor notifies.
        sw.setIsTouch(false);
        swipe(BOTTOM, BOTTOM);
        assertTrue(sw.isVideo());
        assertEquals(5, switches);
    }

    @Test
    public void switchAnimationStopsExactlyOnTrackEnd() throws Exception {
        newSwitch();
        swipe(TOP, 64, 64); // 35 px: 2 steps of 17 reach 98, the extra frame clamps to 99
        // The dot must stop exactly at 99, not overshoot, and the tap back must land exactly on
        // 21.
        awaitDot(BOTTOM);
        swipe(50, 50);
        awaitDot(TOP);
    }

    @Test
    public void switchDrawClampsDotAndBlendsColour() throws Exception {
        newSwitch();
        Canvas canvas = new Canvas(Bitmap.createBitmap(42, 120, Bitmap.Config.ARGB_8888));
        Paint paint = ReflectionHelpers.getField(sw, "mPaint");
        // Each case forces currentY and draws: 0 clamps to 21 with the picture colour, 500 to 99
        // with the video colour, and 60 lies (60 - 21) / (99 - 21) = 0.5 along the track, giving
        // the same blend as calcRgbBlendsEachChannelTruncated.
        int[][] cases = {{0, TOP, Color.rgb(40, 141, 255)}, {500, BOTTOM, Color.rgb(240, 69, 61)},
                {60, 60, Color.rgb(140, 105, 158)}};
        for (int[] c : cases) {
            ReflectionHelpers.setField(sw, "currentY", c[0]);
            sw.onDraw(canvas);
            assertEquals(c[1], (int) ReflectionHelpers.getField(sw, "currentY"));
            assertEquals(c[2], paint.getColor());
        }
    }

    @Test
    public void recyclerTapReportsChildAndLongPressReportsOnce() throws Exception {
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View v = new View(ctx);
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        // Measuring and laying out at 300x400 places the three 100 px rows at 0-100, 100-200 and
        // 200-300, so y 350 hits no child.
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 400);

        List<String> calls = new ArrayList<>();
        Class<?> type = Class.forName("com.taltevik.app.home.view.RecyclerItemClickListener$OnItemClickListener");
        // Each recorded entry is the method name and position, plus a mark if the view passed is
        // not the child at that position.
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            calls.add(m.getName() + ":" + a[1] + (a[0] == rv.getChildAt((Integer) a[1]) ? "" : ":wrong view"));
            return null;
        });
        RecyclerItemClickListener r = (RecyclerItemClickListener)
                RecyclerItemClickListener.class.getConstructors()[0].newInstance(ctx, rv, listener);

        // The down is not intercepted; the up completes a tap on row 1, which is reported and
        // intercepted.
        assertFalse(intercept(r, rv, MotionEvent.ACTION_DOWN, 150));
        assertTrue(intercept(r, rv, MotionEvent.ACTION_UP, 150));
        assertFalse(intercept(r, rv, MotionEvent.ACTION_DOWN, 350)); // below the last item
        assertFalse(intercept(r, rv, MotionEvent.ACTION_UP, 350));
        intercept(r, rv, MotionEvent.ACTION_DOWN, 250);
        // Advancing the main looper 2 s lets the long press fire for row 2, so the following up
        // reports nothing more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(intercept(r, rv, MotionEvent.ACTION_UP, 250));
        assertEquals("[onItemClick:1, onLongItemClick:2]", calls.toString());
    }

    private static boolean intercept(RecyclerItemClickListener r, RecyclerView rv, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x 50 lies inside every row.
        return r.onInterceptTouchEvent(rv, MotionEvent.obtain(now, now, action, 50, y, 0));
    }
}
