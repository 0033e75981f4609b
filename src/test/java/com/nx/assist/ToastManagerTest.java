/*
 * Tests that ToastManager, called from a thread other than the main one, adds one TextView to the
 * window manager, replaces it with a second message, and removes it. onEngine runs the calls on a
 * new thread, waits for it to end, and then idles the main looper. This lets the posted window
 * changes land before the window manager's views are checked.
 */
package com.nx.assist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ToastManagerTest {
    @Test
    public void showsReplacesAndRemovesMessageFromEngineThread() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AssistHelper.appContext = ctx;
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE));
        ToastManager toast = ToastManager.getInstance();

        onEngine(() -> { toast.init(); toast.show("hello", 300, 120, Gravity.BOTTOM); });
        assertMessage(wm, "hello", 300, 120, Gravity.BOTTOM);
        // A second show still leaves a single view, now with the new text, size and gravity, so
        // the message is replaced rather than stacked.
        onEngine(() -> toast.show("again", 200, 80, Gravity.TOP));
        assertMessage(wm, "again", 200, 80, Gravity.TOP);

        onEngine(toast::remove);
        assertTrue(wm.getViews().isEmpty());
        onEngine(toast::remove); // already detached: nothing to do
    }

    private static void assertMessage(ShadowWindowManagerImpl wm, String label, int w, int h, int gravity) {
        List<View> views = wm.getViews();
        // Exactly one attached view is required, so any message added on top of an earlier one
        // fails here.
        assertEquals(1, views.size());
        TextView view = (TextView) views.get(0);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        assertEquals(label, view.getText().toString());
        assertEquals(w, lp.width);
        assertEquals(h, lp.height);
        assertEquals(gravity, lp.gravity);
    }

    private static void onEngine(Runnable calls) throws InterruptedException {
        Thread engine = new Thread(calls);
        engine.start();
        // Joining before idling ensures every post from the thread is already queued when the
        // looper runs.
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
