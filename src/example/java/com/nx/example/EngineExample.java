package com.nx.example;

import android.app.a_2;
import android.app.b_2;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;

import org.robolectric.RuntimeEnvironment;

import com.nx.assist.AssistHelper;
import com.nx.assist.R;
import com.nx.assist.ShadowAssistNative;
import com.nx.assist.overlay.OverlayManager;
import com.nx.assist.ui.AssistLayout;
import com.nx.assist.ui.LayoutLoader;
import com.nx.baseui.LayoutBridge;
import com.nx.assist.OverlayWindow;
import com.nx.assist.ToastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.PrintStream;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Base64;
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
        turnDevice(context);

        onEngineThread(new Runnable() {
            @Override
            public void run() {
                showPanels();
                otherEntryPoints(context);
            }
        });
        showLog();
        showWindow(context);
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

    /** A WidgetData request: every key present, strings Base64; select 1 makes 288 show(true). */
    private static final String REQUEST = "{\"cmd\":%s,\"id\":\"%s\",\"cid\":\"%s\",\"text\":\"%s\","
            + "\"visible\":0,\"select\":1,\"color\":0,\"gravity\":0,\"wndgravity\":0,\"textsize\":0,"
            + "\"l\":0,\"t\":0,\"r\":0,\"b\":0,\"w\":-2,\"h\":-2,\"bg\":\"\",\"hint\":\"\",\"url\":\"\","
            + "\"path\":\"\",\"opts\":[],\"checked\":false,\"enable\":true,\"emptypage\":false}";

    /** Script panels: open, title, a row, a button and an edit text, show, read, export, a web page. */
    private void showPanels() {
        String[][] requests = {
                {"256", "main", "", ""}, {"276", "main", "", "Example"}, {"257", "main", "row", ""},
                {"260", "row", "ok", "Go"}, {"261", "row", "name", "hello"}, {"288", "main", "", ""},
                {"290", "", "name", ""}, {"304", "", "", ""}, {"268", "row", "web", ""},
                {"306", "", "web", "onPage"}, {"307", "", "web", "http://127.0.0.1:10083/task"}};
        Base64.Encoder base64 = Base64.getEncoder();
        for (String[] r : requests) {
            String json = String.format(REQUEST, r[0], base64.encodeToString(r[1].getBytes()),
                    base64.encodeToString(r[2].getBytes()), base64.encodeToString(r[3].getBytes()));
            out.println("panel " + r[0] + " " + r[2] + " -> " + LayoutBridge.getInstance().sendRequest(json));
        }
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
            int before = wm.getViews().size();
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
            for (int i = 0; i < 50 && wm.getViews().size() > before; i++) {
                Thread.sleep(100);
            }
            out.println("windows after remove: " + wm.getViews().size() + " (before the message: " + before + ")");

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

    /** The device turns: the rotation poller reports it to the engine (an "engine <- setRotate(1)" line). */
    private void turnDevice(Context context) throws InterruptedException {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        for (int i = 0; i < 20 && !ShadowAssistNative.calls.contains("setRotate(1)"); i++) {
            Thread.sleep(100);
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
