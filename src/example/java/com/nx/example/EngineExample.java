package com.nx.example;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.nx.assist.AssistHelper;
import com.nx.assist.R;
import com.nx.assist.ShadowAssistNative;
import com.nx.assist.overlay.OverlayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.PrintStream;
import java.time.Duration;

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
        AssistHelper.initEnvironment();
        AssistHelper.init(context);
        idle();

        onEngineThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        showLog();
        out.println("== done");
    }

    /** Log overlay: shows the window, logs a few lines from the engine's thread, prints the window. */
    private void showLog() throws InterruptedException {
        final OverlayManager overlay = OverlayManager.getInstance();
        onEngineThread(new Runnable() {
            @Override
            public void run() {
                overlay.postShow(true);
            }
        });
        onEngineThread(new Runnable() {
            @Override
            public void run() {
                overlay.setTitle("Script log");
                overlay.log(Log.INFO, "script started");
                overlay.log(Log.WARN, "battery low");
                overlay.log(Log.ERROR, "image not found");
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list polls every 100 ms
        ShadowWindowManagerImpl wm =
                Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        View root = wm.getViews().get(wm.getViews().size() - 1);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.log_list);
        out.println("log window: title=" + ((TextView) root.findViewById(R.id.title)).getText()
                + " lines=" + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            TextView message = (TextView) item.findViewById(R.id.message);
            out.println("  [" + ((TextView) item.findViewById(R.id.level)).getText() + "] " + message.getText()
                    + " #" + Integer.toHexString(message.getCurrentTextColor()));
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
