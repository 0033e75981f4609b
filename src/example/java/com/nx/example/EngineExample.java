package com.nx.example;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nx.assist.AssistHelper;
import com.nx.assist.ShadowAssistNative;
import com.nx.baseui.LayoutBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PrintStream;
import java.util.Base64;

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
                showPanels();
            }
        });
        out.println("== done");
    }

    /** Script panels: open, title, a row, a button and an edit text, show, read, export. */
    private void showPanels() {
        String[][] requests = {
                {"256", "main", "", ""}, {"276", "main", "", "Example"}, {"257", "main", "row", ""},
                {"260", "row", "ok", "Go"}, {"261", "row", "name", "hello"}, {"288", "main", "", ""},
                {"290", "", "name", ""}, {"304", "", "", ""}};
        for (String[] r : requests) {
            String json = "{\"cmd\":" + r[0] + ",\"id\":\"" + b64(r[1]) + "\",\"cid\":\"" + b64(r[2])
                    + "\",\"text\":\"" + b64(r[3]) + "\",\"visible\":0,\"select\":1,\"color\":0,"
                    + "\"gravity\":0,\"wndgravity\":0,\"textsize\":0,\"l\":0,\"t\":0,\"r\":0,\"b\":0,"
                    + "\"w\":-2,\"h\":-2,\"bg\":\"\",\"hint\":\"\",\"url\":\"\",\"path\":\"\",\"opts\":[],"
                    + "\"checked\":false,\"enable\":true,\"emptypage\":false}";
            out.println("panel " + r[0] + " " + r[2] + " -> " + LayoutBridge.getInstance().sendRequest(json));
        }
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes());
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
