package com.nx.example;

import android.app.a_2;
import android.app.b_2;
import android.content.Context;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nx.assist.AssistHelper;
import com.nx.assist.OverlayWindow;
import com.nx.assist.ShadowAssistNative;
import com.nx.assist.ToastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the native script engine's part, and no more, with Robolectric as the Android host: starts
 * the library on the main thread, then makes the engine's calls from its own thread, printing each
 * answer and each call that reaches the engine stand-in (ShadowAssistNative). Not a test: the
 * README's start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    private final PrintStream out = System.out;

    @Test
    public void run() throws Exception {
        ShadowAssistNative.out = out;
        Context context = RuntimeEnvironment.getApplication();

        out.println("== start");
        ShadowAssistNative.setDebug(true); // so init starts the debug web server
        AssistHelper.initEnvironment();
        AssistHelper.init(context);
        idle();

        onEngineThread(new Runnable() {
            @Override
            public void run() {
                otherEntryPoints(context);
            }
        });
        out.println("== done");
    }

    /** The overlay flash, the host's data channel, a floating message and the debug web server. */
    private void otherEntryPoints(Context context) {
        OverlayWindow.getInstance().scheduleShow();
        out.println("scheduleShow() returned");

        AssistHelper.setListener(new a_2() {
            public void a(ParcelFileDescriptor fd, int seq) { out.println("host a_2 <- file descriptor, seq " + seq); }
            public void a(int length, String cmd) { out.println("host a_2 <- command " + cmd); }
            public int a(int length, byte[] data) { return length; }
        });
        AssistHelper.setCallback(context, new b_2() {
            public void b() { out.println("host b_2 <- b()"); }
            public int a(int length, byte[] data) { return length * 10; }
            public byte[] a(byte[] data) { return new byte[] {data[0], data[0]}; }
        });
        out.println("sendBytes: " + AssistHelper.sendBytes(3, new byte[] {1, 2, 3}));
        out.println("processBytes: " + Arrays.toString(AssistHelper.processBytes(new byte[] {7})));
        out.println("sendCommand: " + AssistHelper.sendCommand(4, "ping"));
        AssistHelper.sendFileDescriptor(0, 5);

        try {
            ToastManager toast = ToastManager.getInstance();
            ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
            toast.init();
            toast.show("Hello from the engine", 400, 120, Gravity.BOTTOM);
            String shown = null;
            for (int i = 0; i < 50 && shown == null; i++) {
                Thread.sleep(100);
                for (View v : wm.getViews()) {
                    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                    if (lp != null && v instanceof TextView && ((TextView) v).length() > 0) {
                        shown = "\"" + ((TextView) v).getText() + "\" " + lp.width + "x" + lp.height + " gravity " + lp.gravity;
                    }
                }
            }
            out.println("window manager holds: " + shown);
            toast.remove();
            for (int i = 0; i < 50 && !wm.getViews().isEmpty(); i++) {
                Thread.sleep(100);
            }
            out.println("windows after remove: " + wm.getViews().size());

            int code = -1;
            for (int i = 0; i < 50 && code == -1; i++) {
                Thread.sleep(100);
                try {
                    code = ((HttpURLConnection) new URL("http://127.0.0.1:10083/task").openConnection()).getResponseCode();
                } catch (Exception e) {
                    // not up yet
                }
            }
            out.println("GET /task: " + code);
        } catch (Exception e) {
            out.println("failed: " + e);
        }
    }

    /** Runs the engine's calls on a thread of its own while the main looper keeps turning. */
    private void onEngineThread(Runnable calls) throws InterruptedException {
        Thread engine = new Thread(calls, "engine");
        engine.start();
        while (engine.isAlive()) {
            idle();
            engine.join(10);
        }
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
