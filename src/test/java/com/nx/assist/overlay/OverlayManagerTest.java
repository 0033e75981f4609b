/*
 * Tests OverlayManager's log window under Robolectric, reading the shadow window manager's list of
 * attached views. The show helper initializes the manager, posts the window and takes the last
 * attached view as root. Most calls are posted to the main thread, so idle advances the main
 * looper by 100 ms before the results are read. The tests cover the window type, row colours,
 * title, bounds, alpha, visibility, clearing, dismissal and dragging.
 */
package com.nx.assist.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.nx.assist.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class OverlayManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test method, so every test gets a fresh manager.
     */
    private final OverlayManager om = new OverlayManager();
    private View root;

    private List<View> views() {
        ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private void show() {
        om.init(ctx);
        om.postShow(true);
        idle();
        // The newest window is the last view in the list.
        root = views().get(views().size() - 1);
    }

    private static void idle() {
        // idleFor also runs tasks posted with a delay of up to 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private WindowManager.LayoutParams lp() {
        return (WindowManager.LayoutParams) root.getLayoutParams();
    }

    private RecyclerView list() {
        return (RecyclerView) root.findViewById(R.id.log_list);
    }

    private int colorOf(int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, so
        // this helper is only called after idle.
        View item = list().findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) item.findViewById(R.id.message)).getCurrentTextColor();
    }

    @Test
    public void showsWindowAndLogsLinesInLevelColour() throws Exception {
        om.init(ctx);
        // This line is logged before the window is shown and does not appear: the list later holds
        // only the two lines logged from the thread.
        om.log(Log.INFO, "before show");
        show();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp().type);
        assertEquals(View.VISIBLE, root.findViewById(R.id.toolbar).getVisibility());
        // Logging from another thread adds the rows only after the main looper idles.
        Thread t = new Thread(() -> {
            om.log(Log.INFO, "info");
            om.log(Log.ERROR, "error");
        });
        t.start();
        t.join();
        idle();
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(0xFF64DD17, colorOf(0));
        assertEquals(0xFFD50000, colorOf(1));

        // setTextColor overrides the level colours on every row, including rows that already
        // exist.
        om.setTextColor(0xFF123456);
        idle();
        assertEquals(0xFF123456, colorOf(0));
        assertEquals(0xFF123456, colorOf(1));
    }

    @Test
    public void setTitleBoundsAndAlphaApply() {
        show();
        om.setTitle("Log");
        om.setBounds(10, 20, 300, 200);
        // 51 out of 255 gives a window alpha of 0.2.
        om.setAlpha(51);
        idle();
        assertEquals("Log", ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals(0.2f, lp().alpha, 0.001f);
        assertArrayEquals(new int[] {10, 20, 300, 200},
                new int[] {lp().x, lp().y, lp().width, lp().height});

        // A width of 0 leaves the size at 300 by 200, so the height of 500 is not applied either,
        // while x and y still move.
        om.setBounds(30, 40, 0, 500);
        idle();
        assertArrayEquals(new int[] {30, 40, 300, 200},
                new int[] {lp().x, lp().y, lp().width, lp().height});
    }

    @Test
    public void setLogAndOverlayVisibleHide() {
        show();
        // setLogVisible hides only the toolbar, while setOverlayVisible below hides the whole
        // root.
        om.setLogVisible(false);
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.toolbar).getVisibility());
        om.setOverlayVisible(false);
        idle();
        assertEquals(View.GONE, root.getVisibility());
    }

    @Test
    public void clearEmptiesList() {
        show();
        om.log(Log.WARN, "a");
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
        om.clear();
        idle();
        assertEquals(0, list().getAdapter().getItemCount());
    }

    @Test
    public void closeButtonAndClearAsyncDismiss() {
        show();
        // The close button removes the window at once, with no idle needed.
        root.findViewById(R.id.close).performClick();
        assertFalse(views().contains(root));
        // clearAsync on a window that is already closed must run without throwing.
        om.clearAsync();
        idle();

        OverlayManager other = new OverlayManager();
        other.init(ctx);
        other.postShow(true);
        idle();
        // Only the second manager's window is attached, because the first one was closed.
        assertEquals(1, views().size());
        other.clearAsync();
        idle();
        assertTrue(views().isEmpty());
        // The same manager can show its window again after clearAsync.
        other.postShow(true);
        idle();
        assertEquals(1, views().size());
    }

    @Test
    public void draggingToolbarMovesWindow() {
        show();
        View toolbar = root.findViewById(R.id.toolbar);
        long now = SystemClock.uptimeMillis();
        // Dragging from (100,100) to (130,150) moves the window by the same 30 and 50 px, to x 30
        // and y 50, with no idle needed.
        toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        toolbar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 130, 150, 0));
        assertEquals(30, lp().x);
        assertEquals(50, lp().y);
    }
}
