package com.nx.example;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.nx.assist.AssistHelper;
import com.nx.assist.ShadowAssistNative;
import com.nx.assist.ui.AssistLayout;
import com.nx.assist.ui.LayoutLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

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
        showWindow(context);
        out.println("== done");
    }

    /** An XML window: loaded from a file, shown as an overlay, clicked, read, saved and closed. */
    private void showWindow(Context context) throws Exception {
        out.println("== window");
        File dir = Files.createTempDirectory("window").toFile();
        String xml = "<Window title='Demo' config='demo.json'><Page title='One'><EditText id='name' text='Ann'/>"
                + "<Button id='ok' text='OK'/></Page><Page title='Two'><ComboBox id='size' select='1'>"
                + "<Option text='S'/><Option text='M'/></ComboBox></Page></Window>";
        File file = new File(dir, "ui.xml");
        Files.write(file.toPath(), xml.getBytes());
        LayoutLoader.getInstance().setContext(context);
        AssistLayout window = (AssistLayout) LayoutLoader.getInstance().loadLayout(dir.getPath(), xml, file.getPath());
        window.setOnLoadEventID(1);
        window.setOnClickEventID(2);
        window.setOnSelectEventID(3);
        window.setOnCloseEventID(4);
        window.setOnClickListener(v -> {
            window.close();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(window);
        });
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(window, lp);
        idle();
        out.println("title " + window.getTitle() + ", findValue EditText name = " + window.findValue("EditText", "name", 0)
                + ", ComboBox size = " + window.findValue("ComboBox", "size", 0));
        buttons(window, "OK").performClick();
        window.applyAttr("EditText", "name", "Bo", 0);
        buttons(window, "Close").performClick();
        out.println("saved " + new String(Files.readAllBytes(new File(dir, "config/demo.json").toPath())));
        out.println("missing path -> " + LayoutLoader.getInstance().loadLayout("", xml, new File(dir, "none.xml").getPath()));
    }

    private static Button buttons(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button found = buttons(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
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
