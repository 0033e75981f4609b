/*
 * Tests AssistHelper.init and WebServerTask under Robolectric, using the calls that
 * ShadowAssistNative records. The init test checks the first setRotate report, a report after a
 * rotation change, and an overlay window that is shown and then removed. It also checks that the
 * server on port 10083 answers only after an init with debug on. Background results are polled
 * through await and awaitServer for at most 50 tries of 100 ms, about five seconds.
 */
package com.nx.assist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    // One method: init starts the watcher, poller and web task once per process.
    @Test
    public void initReportsRotationFlashesOverlayAndServesOnlyInDebug() throws Exception {
        // Clearing first makes the rotation report the first recorded call.
        ShadowAssistNative.calls.clear();
        AssistHelper.init(ctx);
        idle();
        assertEquals("setRotate(0)", ShadowAssistNative.calls.get(0));
        // Without debug nothing listens on the port, so status returns -1.
        assertEquals(-1, status("/task"));

        rotate(Surface.ROTATION_90);
        await("setRotate(1)");

        OverlayWindow window = OverlayWindow.getInstance();
        window.scheduleShow();
        idle();
        assertSame(window.layoutParams, window.overlayView.getLayoutParams()); // was added
        assertNull(window.overlayView.getParent()); // and removed

        // A second init with debug set starts the web task, which is shown by status later
        // returning 200.
        ShadowAssistNative.setDebug(true);
        AssistHelper.init(ctx);
        idle();
        assertEquals(200, awaitServer());
        // webTask is a private static field, so reflection reads it with a null target in order to
        // stop the server and free the port.
        Field task = AssistHelper.class.getDeclaredField("webTask");
        task.setAccessible(true);
        ((WebServerTask) task.get(null)).stop();
        ShadowAssistNative.setDebug(false);
        assertEquals(-1, status("/task"));

        rotate(Surface.ROTATION_0); // leave the poller at the default for later tests
        await("setRotate(0)");
    }

    @Test
    public void webServerAnswersTaskAndFreesPortOnStop() throws Exception {
        WebServerTask task = new WebServerTask();
        task.start(ctx);
        idle();
        try {
            assertEquals(200, awaitServer());
            assertEquals(404, status("/other"));
        } finally {
            task.stop();
        }
        assertEquals(-1, status("/task"));
    }

    /**
     * Clears the record before changing the display's rotation, so await only sees reports made
     * after the change.
     */
    private void rotate(int rotation) {
        ShadowAssistNative.calls.clear();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(wm.getDefaultDisplay()).setRotation(rotation);
    }

    private static void await(String call) throws InterruptedException {
        // Polls up to 50 times with 100 ms between tries, about 5 s in all, because the report
        // comes from a background poller.
        for (int i = 0; i < 50 && !ShadowAssistNative.calls.contains(call); i++) {
            Thread.sleep(100);
        }
        // Passing the call string as the message names the missing call if the assertion fails.
        assertTrue(call, ShadowAssistNative.calls.contains(call));
    }

    private static int awaitServer() throws InterruptedException {
        int code = -1;
        // Sleeps before each try; if nothing ever listens, the loop ends after about 5 s with -1.
        for (int i = 0; i < 50 && code == -1; i++) {
            Thread.sleep(100);
            code = status("/task");
        }
        return code;
    }

    /** The status of a GET on the debug port, or -1 when nothing listens. */
    private static int status(String path) {
        try {
            // Any connection failure, such as a refused connect, falls into the catch and gives
            // -1, while an HTTP error such as 404 comes back as its code.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:10083" + path).openConnection();
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Runs the tasks queued on the main looper so that posted work finishes before the assertions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
