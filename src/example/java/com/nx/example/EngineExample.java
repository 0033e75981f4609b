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

    /** A WidgetData request: every key present, strings Base64; select 1 makes 288 show(true). */
    private static final String REQUEST = "{\"cmd\":%s,\"id\":\"%s\",\"cid\":\"%s\",\"text\":\"%s\","
            + "\"visible\":0,\"select\":1,\"color\":0,\"gravity\":0,\"wndgravity\":0,\"textsize\":0,"
            + "\"l\":0,\"t\":0,\"r\":0,\"b\":0,\"w\":-2,\"h\":-2,\"bg\":\"\",\"hint\":\"\",\"url\":\"\","
            + "\"path\":\"\",\"opts\":[],\"checked\":false,\"enable\":true,\"emptypage\":false}";

    /** Script panels: open, title, a row, a button and an edit text, show, read, export. */
    private void showPanels() {
        String[][] requests = {
                {"256", "main", "", ""}, {"276", "main", "", "Example"}, {"257", "main", "row", ""},
                {"260", "row", "ok", "Go"}, {"261", "row", "name", "hello"}, {"288", "main", "", ""},
                {"290", "", "name", ""}, {"304", "", "", ""}};
        Base64.Encoder base64 = Base64.getEncoder();
        for (String[] r : requests) {
            String json = String.format(REQUEST, r[0], base64.encodeToString(r[1].getBytes()),
                    base64.encodeToString(r[2].getBytes()), base64.encodeToString(r[3].getBytes()));
            out.println("panel " + r[0] + " " + r[2] + " -> " + LayoutBridge.getInstance().sendRequest(json));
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
