/*
 * Robolectric tests check that a WebView loads the URLs it is given and that its script reaches
 * the shadowed native engine. It is built either from window XML through LayoutLoader or by
 * LayoutBridge requests. The tests share static state: AssistHelper.appContext,
 * ShadowAssistNative.calls (cleared at the start of each test) and the LayoutBridge singleton. The
 * web helper finds the view depth-first, and script fires the "assist" JavaScript interface as
 * page script would. The req helper builds one bridge request, and send runs requests on a worker
 * thread while the main looper is pumped.
 */
package com.nx.baseui;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nx.assist.AssistHelper;
import com.nx.assist.R;
import com.nx.assist.ShadowAssistNative;
import com.nx.assist.ui.AssistLayout;
import com.nx.assist.ui.LayoutLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewTest {
    /**
     * Returns the first X5WebView in depth-first order, or null if there is none. A page the pager
     * has detached is not in the tree, so it is not found.
     */
    static X5WebView web(View v) {
        if (v instanceof X5WebView) return (X5WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            X5WebView found = web(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static void script(X5WebView wv) {
        ((X5WebView) shadowOf(wv).getJavascriptInterface("assist")).call();
    }

    @Test
    public void pageInXmlWindowLoadsAndReportsItsScript() throws Exception {
        // Set in every test because the field is static and shared across tests.
        Context c = AssistHelper.appContext = RuntimeEnvironment.getApplication();
        // Cleared so the assertions see only the calls this test makes.
        ShadowAssistNative.calls.clear();
        File xml = Files.createTempFile("web", ".xml").toFile();
        LayoutLoader.getInstance().setContext(c);
        AssistLayout w = (AssistLayout) LayoutLoader.getInstance().loadLayout("",
                "<Window><Page title='P'><WebView id='web'/></Page></Window>", xml.getPath());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).addView(w, lp);
        // Runs the main-thread work posted by addView before the tree is searched.
        shadowOf(Looper.getMainLooper()).idle();
        X5WebView wv = web(w);
        assertTrue(wv.getSettings().getJavaScriptEnabled());

        w.applyAttr("WebView", "web", "http://a.example/", 2);
        assertEquals("http://a.example/", wv.getUrl());
        w.setUIConfigByJsonEx("{\"web\":{\"url\":\"http://b.example/\"}}");
        assertEquals("http://b.example/", wv.getUrl());

        // This first call comes before any event id is set, and it records nothing. The expected
        // list below therefore holds a single entry, from the call made after "7" is applied with
        // kind 1.
        script(wv);
        w.applyAttr("WebView", "web", "7", 1);
        script(wv);
        // The event carries id 7, code 4, the window handle, and the view id "web" Base64-encoded
        // with a trailing line break.
        assertEquals(List.of("notfiyEvent(7, 4, {\"handle\":" + w.getHandle()
                + ",\"id\":\"d2Vi\\n\",\"event\":\"webview\"})"), ShadowAssistNative.calls);
    }

    /** The page's script reaches the window whatever tab shows, even with its page detached. */
    @Test
    public void pageOnAnotherTabStillReportsItsScript() throws Exception {
        Context c = AssistHelper.appContext = RuntimeEnvironment.getApplication();
        ShadowAssistNative.calls.clear();
        LayoutLoader.getInstance().setContext(c);
        AssistLayout w = (AssistLayout) LayoutLoader.getInstance().loadLayout("", "<Window><Page title='Basics'>"
                + "<EditText id='name'/></Page><Page title='More'/><Page title='Web'><WebView id='help'/></Page></Window>",
                Files.createTempFile("web", ".xml").toString());
        w.setOnWebViewJsEventID(25);
        ((WindowManager) c.getSystemService(Context.WINDOW_SERVICE)).addView(w, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        // The pager is the window's third child. Selecting item 2 shows the Web page and creates
        // its WebView. Going back to item 0 detaches it, yet its script still reports with event
        // id 25.
        ViewPager pager = (ViewPager) w.getChildAt(2);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        X5WebView wv = web(w);
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web(w));
        script(wv);
        assertEquals(List.of("notfiyEvent(25, 4, {\"handle\":" + w.getHandle()
                + ",\"id\":\"aGVscA==\\n\",\"event\":\"webview\"})"), ShadowAssistNative.calls);
    }

    /**
     * Numeric fields default to 0, with w set to -1 and h to 200. The four string fields are
     * Base64-encoded.
     */
    static String req(int cmd, String id, String cid, String text, String url) throws Exception {
        JSONObject j = new JSONObject().put("cmd", cmd);
        for (String k : "visible select color gravity wndgravity textsize l t r b".split(" ")) j.put(k, 0);
        j.put("w", -1).put("h", 200).put("checked", false).put("enable", true).put("emptypage", false);
        j.put("bg", "").put("hint", "").put("path", "").put("opts", new JSONArray());
        Base64.Encoder b = Base64.getEncoder();
        j.put("id", b.encodeToString(id.getBytes())).put("cid", b.encodeToString(cid.getBytes()));
        j.put("text", b.encodeToString(text.getBytes())).put("url", b.encodeToString(url.getBytes()));
        return j.toString();
    }

    /**
     * sendRequest runs off the main thread because it waits on main-looper work. The loop idles
     * the looper and joins for 10 ms at a time until the worker ends. Each result is followed by a
     * space, so six successes give "true " six times.
     */
    static String send(String... requests) throws Exception {
        StringBuilder out = new StringBuilder();
        Thread engine = new Thread(() -> {
            for (String r : requests) out.append(LayoutBridge.getInstance().sendRequest(r)).append(' ');
        });
        engine.start();
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(10);
        }
        return out.toString();
    }

    /** Waits on the real FloatingPanel and ViewFactory.createWebView (panels branch). */
    @Test
    public void pageInPanelLoadsAndCallsTheBoundFunction() throws Exception {
        AssistHelper.appContext = RuntimeEnvironment.getApplication();
        ShadowAssistNative.calls.clear();
        // Clears the singleton through reflection so pages left by earlier tests do not leak into
        // this one.
        Field f = LayoutBridge.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        assertEquals("true true true true true true ", send(req(256, "main", "", "", ""),
                req(257, "main", "r", "", ""), req(268, "r", "web", "", "http://a.example/"),
                req(262, "r", "t", "label", ""), req(306, "", "web", "onPage", ""), req(306, "", "t", "onText", "")));
        LayoutBridge bridge = LayoutBridge.getInstance();
        X5WebView wv = (X5WebView) bridge.pages[bridge.pageIndex].findViewByTag("web");
        assertEquals("http://a.example/", wv.getUrl());
        // Binding "onText" to the text view with command 306 leaves no tagJsCallLua tag on it.
        assertNull(bridge.pages[bridge.pageIndex].findViewByTag("t").getTag(R.id.tagJsCallLua));
        send(req(307, "", "web", "http://b.example/", ""));
        assertEquals("http://b.example/", wv.getUrl());
        send(req(269, "", "web", "", "c.example"));
        assertEquals("http://c.example", wv.getUrl());
        script(wv);
        // Only the page's bound function is reported, as onPage with code 3.
        assertEquals(List.of("notifyCall(web, onPage, 3)"), ShadowAssistNative.calls);
    }
}
