/*
 * Tests LayoutBridge, which takes JSON requests from an engine thread (a cmd number, id, cid, text
 * and widget fields, with strings Base64-encoded) and builds, changes and reads a panel of Android
 * views, answering each request with a string. req() builds a request with every key present.
 * send() runs requests on a second thread while the main thread turns the looper, and joins the
 * answers with '|'. windows() lists what WindowManager holds. setUp() clears the singleton by
 * reflection, so each test starts with no panels and a fresh pageIndex.
 */
package com.nx.baseui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.*;

import com.nx.assist.AssistHelper;
import com.nx.assist.ShadowAssistNative;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LayoutBridgeTest {
    private LayoutBridge bridge;

    @Before
    public void setUp() throws Exception {
        AssistHelper.appContext = RuntimeEnvironment.getApplication();
        // Nulls the private static instance so that getInstance builds a new bridge; otherwise
        // panels and pageIndex would carry over between tests.
        Field f = LayoutBridge.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        bridge = LayoutBridge.getInstance();
        ShadowAssistNative.calls.clear();
    }

    /** A WidgetData request: every key present, strings Base64; kv overrides keys (String[] is opts). */
    static String req(int cmd, String id, String cid, String text, Object... kv) throws Exception {
        JSONObject j = new JSONObject();
        // Every numeric field starts at 0, and the lines below add the remaining keys, so the
        // bridge never meets a missing key.
        for (String k : "visible select color gravity wndgravity textsize l t r b".split(" ")) j.put(k, 0);
        j.put("w", -2).put("h", -2).put("checked", false).put("enable", true).put("emptypage", false);
        j.put("bg", "").put("hint", "").put("url", "").put("path", "").put("opts", new JSONArray());
        // The eight fixed entries come first and kv after them, so a kv pair put later overrides
        // both the defaults and the fixed keys.
        Object[] all = new Object[kv.length + 8];
        System.arraycopy(new Object[] {"cmd", cmd, "id", id, "cid", cid, "text", text}, 0, all, 0, 8);
        System.arraycopy(kv, 0, all, 8, kv.length);
        for (int i = 0; i < all.length; i += 2) {
            Object v = all[i + 1];
            // A String[] becomes a JSONArray of Base64 strings, which is how options are sent.
            if (v instanceof String[]) {
                JSONArray a = new JSONArray();
                for (String s : (String[]) v) a.put(b64(s));
                v = a;
            }
            // Only String values are Base64-encoded; numbers and booleans go in as they are, so
            // "t", 2 sets a number under "t".
            j.put((String) all[i], v instanceof String ? b64((String) v) : v);
        }
        return j.toString();
    }

    static String b64(String s) {
        // java.util.Base64's basic encoder adds no line breaks, unlike Android's DEFAULT flag.
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    /** Sends the requests from an engine thread while this (main) thread turns the looper. */
    static String send(String... requests) throws Exception {
        StringBuilder out = new StringBuilder();
        // Each request is sent in turn from this thread. The answers are joined with '|', so three
        // answers true, true, false read "true|true|false".
        Thread engine = new Thread(() -> {
            for (String r : requests) out.append(out.length() > 0 ? "|" : "").append(LayoutBridge.getInstance().sendRequest(r));
        });
        engine.start();
        // The main thread keeps idling its looper until the engine thread ends, so work that
        // sendRequest hands to the main thread runs while the engine waits; join(10) bounds each
        // wait to 10 ms.
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(10);
        }
        return out.toString();
    }

    static List<View> windows() {
        Context c = RuntimeEnvironment.getApplication();
        // The shadow window manager's views are the windows currently added, so the count shows
        // panels shown and closed.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) c.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static View withText(View v, String text) {
        // The view itself is checked before its children, so the first match depth first is
        // returned; null means no text view has exactly this text.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private View find(String tag) {
        // The lookup goes by tag within the current page only, pages[pageIndex].
        return bridge.pages[bridge.pageIndex].findViewByTag(tag);
    }

    /** A panel with one row and one widget of each kind but the web page, shown. */
    private void buildMain() throws Exception {
        // A 600 by 800 panel "main" gets row r1, and commands 260 to 267 add, in order, a button,
        // edit text, text view, check box, radio group, spinner, linear layout and image view
        // tagged by their cid; 288 then shows the panel.
        assertEquals("true|true|true|true|true|true|true|true|true|true|true", send(
                req(256, "main", "", "", "w", 600, "h", 800),
                req(257, "main", "r1", ""),
                req(260, "r1", "b", "Go"),
                req(261, "r1", "e", "typed"),
                req(262, "r1", "t", "label"),
                req(263, "r1", "c", "box", "checked", true),
                req(264, "r1", "g", "", "opts", new String[] {"x", "y", "z"}, "select", 2),
                req(265, "r1", "s", "", "opts", new String[] {"p", "q"}, "select", 1),
                req(266, "r1", "l", ""),
                req(267, "r1", "i", "", "w", 40, "h", 30, "path", "src/main/res/drawable/radio_checked.png"),
                req(288, "main", "", "", "select", 1)));
    }

    @Test
    public void panels() throws Exception {
        // With no panel created yet, both a row add and a text change answer false.
        assertEquals("false|false", send(req(257, "main", "r", ""), req(277, "", "b", "x")));
        assertEquals("true|true|true|true", send(req(256, "main", "", "", "w", 500, "h", 400),
                req(276, "main", "", "Title"), req(295, "main", "", "info"), req(288, "main", "", "", "select", 1)));
        assertEquals(1, windows().size());
        View root = windows().get(0);
        assertNotNull(withText(root, "Title"));
        // The OK button reports "info" with 0, and the "<" button reports "exit" with 100, each
        // with the panel id.
        withText(root, "OK").performClick();
        withText(root, "<").performClick();
        assertEquals(Arrays.asList("notifyCall(main, info, 0)", "notifyCall(main, exit, 100)"), ShadowAssistNative.calls);
        // After 295 with empty text, clicking OK removes the panel's window.
        send(req(295, "main", "", ""));
        withText(root, "OK").performClick();
        assertTrue(windows().isEmpty());
        send(req(256, "a", "", ""), req(288, "a", "", ""), req(256, "b", "", ""), req(288, "b", "", ""));
        assertEquals(2, windows().size());
        // Closing b with 289 removes only its window, leaving a shown.
        assertEquals("true", send(req(289, "b", "", "")));
        assertEquals(1, windows().size());
        bridge.dismissAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
        // After dismissAll, requests naming a panel answer false, since no panel of that id
        // remains.
        assertEquals("false|false", send(req(295, "a", "", "x"), req(257, "a", "r", "")));
    }

    @Test
    public void layout() throws Exception {
        // The sixth answer is false because 259 names the unknown parent "nope"; the row tr is
        // then added under tab page tab1.
        assertEquals("true|true|true|true|true|false|true|true|true|true", send(
                req(256, "main", "", ""), req(288, "main", "", ""),
                req(257, "main", "r1", "", "h", 50), req(257, "r1", "r2", ""),
                req(258, "main", "tab1", ""), req(259, "nope", "tr0", ""), req(259, "tab1", "tr", ""),
                req(260, "tr", "b", "Go"), req(262, "r2", "t", "x"), req(305, "main", "r2", "", "visible", 3)));
        assertEquals("r2", ((View) find("t").getParent()).getTag());
        assertEquals(50, find("r1").getLayoutParams().height);
        assertSame(find("r1"), find("r2").getParent());
        assertEquals("tr", ((View) find("b").getParent()).getTag());
        assertEquals("tab1", ((View) find("b").getParent().getParent()).getTag());
        // 305 with visible 3 hides r2 as GONE.
        assertEquals(View.GONE, find("r2").getVisibility());
        View root = windows().get(0);
        assertNotNull(withText(root, "tab1"));
        // Tab pages are children of a ViewPagerEx, whose parent also holds the page indicator
        // right after it.
        ViewPagerEx pager = (ViewPagerEx) root.findViewWithTag("tab1").getParent();
        send(req(258, "main", "tab2", ""));
        // Clicking the second tab's title moves the pager to index 1.
        withText(root, "tab2").performClick();
        assertEquals(1, pager.getCurrentItem());
        ViewGroup content = (ViewGroup) pager.getParent();
        // The indicator has one child per tab page, two here.
        assertEquals(2, ((CircleIndicator) content.getChildAt(content.indexOfChild(pager) + 1)).getChildCount());

        // With scrolling off, a swipe that starts on a button leaves the pages where they are.
        pager.setScrollble(false);
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        int[] b = new int[2], p = new int[2];
        find("b").getLocationInWindow(b);
        pager.getLocationInWindow(p);
        // The touch point is relative to the pager: the button's horizontal centre, 5 px below its
        // top.
        float x = b[0] - p[0] + find("b").getWidth() / 2f, y = b[1] - p[1] + 5;
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A 40 px move to the left would scroll the pages if scrolling were on.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 40, y, 0));
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void widgets() throws Exception {
        buildMain();
        Class<?>[] kinds = {Button.class, EditText.class, TextView.class, CheckBox.class, RadioGroup.class,
                Spinner.class, LinearLayout.class, ImageView.class};
        String[] tags = {"b", "e", "t", "c", "g", "s", "l", "i"};
        for (int k = 0; k < tags.length; k++) {
            View v = find(tags[k]);
            assertTrue(kinds[k].isInstance(v));
            // Ids follow creation order from 3, so b has 3 and i has 10, with the radio group at
            // index 4 left as NO_ID.
            assertEquals(k == 4 ? View.NO_ID : k + 3, v.getId()); // the radio group's id would hide a button
            assertEquals("r1", ((View) v.getParent()).getTag());
        }
        assertEquals(40, find("i").getLayoutParams().width);
        assertNotNull(((ImageView) find("i")).getDrawable());
        assertEquals("Go", ((Button) find("b")).getText().toString());
        assertTrue(((CheckBox) find("c")).isChecked());
        assertEquals("q", ((Spinner) find("s")).getAdapter().getItem(1).toString());
        // A text change for an unknown cid answers false.
        assertEquals("false", send(req(277, "", "nope", "x")));
    }

    @Test
    public void changes() throws Exception {
        buildMain();
        // All fourteen changes are sent in one batch and must each answer true before the views
        // are checked.
        assertEquals("true|true|true|true|true|true|true|true|true|true|true|true|true|true", send(
                req(294, "", "b", "New", "w", 100, "h", 60), req(277, "", "t", "txt"),
                req(279, "", "e", "", "bg", "#FFFF0000"), req(280, "main", "", "", "bg", "#FF00FF00"),
                req(281, "t", "", "", "bg", "#FF0000FF"), req(282, "t", "", ""),
                req(283, "", "t", "", "gravity", 5), req(285, "", "t", "", "l", 1, "t", 2, "r", 3, "b", 4),
                req(286, "", "c", "", "enable", false), req(296, "", "l", "", "w", 7, "h", 8),
                req(297, "", "t", "", "textsize", 20), req(302, "", "e", "", "select", InputType.TYPE_CLASS_NUMBER),
                req(274, "", "c", "chk", "checked", false, "w", 9, "h", 9),
                req(273, "", "s", "", "opts", new String[] {"u", "v", "w"}, "select", 2)));
        assertEquals("New", ((Button) find("b")).getText().toString());
        assertEquals(100, find("b").getLayoutParams().width);
        assertEquals("txt", ((TextView) find("t")).getText().toString());
        assertEquals(0xFFFF0000, ((EditText) find("e")).getCurrentTextColor());
        // Height -1 is left on t by the requests above; its width is not checked.
        assertEquals(-1, find("t").getLayoutParams().height);
        assertEquals(5, ((LinearLayout.LayoutParams) find("t").getLayoutParams()).gravity);
        assertEquals(4, find("t").getPaddingBottom());
        assertFalse(find("c").isEnabled());
        assertFalse(((CheckBox) find("c")).isChecked());
        assertEquals(8, find("l").getLayoutParams().height);
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) find("e")).getInputType());
        assertEquals(3, ((Spinner) find("s")).getCount());
        // 271 on a button and a colour on a row are refused with false.
        assertEquals("false|false", send(req(271, "", "b", "wrong type"), req(279, "", "r1", "", "bg", "#FFFF0000")));
        // An item renamed keeps taking its own colour.
        assertEquals("true|true", send(req(277, "", "s", "V2", "select", 1), req(279, "", "s", "", "bg", "#FF00FF00", "select", 1)));
        Spinner s = (Spinner) find("s");
        // The adapter's view for item 1 carries the green set after the rename.
        assertEquals(0xFF00FF00, ((TextView) s.getAdapter().getView(1, null, s)).getCurrentTextColor());
    }

    @Test
    public void reads() throws Exception {
        buildMain();
        ((RadioGroup) find("g")).getChildAt(0).draw(new Canvas()); // text paint takes its colour when drawn
        assertEquals("Btrue|I2|I1|Styped|Slabel|box|z|q|ff333333|true|0", send(
                req(290, "", "c", ""), req(290, "", "g", ""), req(290, "", "s", ""), req(290, "", "e", ""),
                req(290, "", "t", ""), req(298, "", "c", ""), req(298, "", "g", "", "select", 2),
                req(298, "", "s", "", "select", 1), req(299, "", "g", "", "select", 0),
                req(300, "", "e", ""), req(301, "", "b", "")));
    }

    @Test
    public void events() throws Exception {
        buildMain();
        // 293 registers a click handler name on b, and 303 a check-change handler name on c.
        assertEquals("true|true", send(req(293, "", "b", "onGo"), req(303, "", "c", "onBox")));
        find("b").performClick();
        ((CheckBox) find("c")).setChecked(false);
        // Each event is recorded with the widget's cid and the handler name registered for it.
        assertEquals(Arrays.asList("notifyCall(b, onGo, 2)", "notifyCall(c, onBox, 1)"), ShadowAssistNative.calls);
    }

    /** Export, export to a file, change, import: the values come back. */
    @Test
    public void state() throws Exception {
        buildMain();
        // 304 exports the values keyed by cid: text for e, a boolean for c, and indices for g and
        // s.
        JSONObject json = new JSONObject(send(req(304, "", "", "")));
        assertEquals("typed", json.getString("e"));
        assertTrue(json.getBoolean("c"));
        assertEquals(2, json.getInt("g"));
        assertEquals(1, json.getInt("s"));
        File file = File.createTempFile("panel", ".json");
        // 292 writes the same JSON to the given path.
        assertEquals("true", send(req(292, "", "", "", "path", file.getPath())));
        assertEquals(json.toString(), org.apache.commons.io.FileUtils.readFileToString(file));
        // Rebuilding g and s without select resets them to index 0, as the next read shows.
        send(req(277, "", "e", "other"), req(274, "", "c", "box", "checked", false),
                req(275, "", "g", "", "opts", new String[] {"x", "y", "z"}, "w", -2, "h", -2),
                req(273, "", "s", "", "opts", new String[] {"p", "q"}));
        assertEquals("Sother|Bfalse|I0|I0", send(req(290, "", "e", ""), req(290, "", "c", ""), req(290, "", "g", ""), req(290, "", "s", "")));
        // 291 reads the file back and restores all four values.
        assertEquals("true|Styped|Btrue|I2|I1", send(req(291, "", "", "", "path", file.getPath()),
                req(290, "", "e", ""), req(290, "", "c", ""), req(290, "", "g", ""), req(290, "", "s", "")));
        // A group rebuilt with nothing checked exports -1, and imports back with nothing checked.
        assertEquals("true|I-1|true|true|true|I-1", send(
                req(275, "", "g", "", "opts", new String[] {"x", "y"}, "select", -1, "w", -2, "h", -2),
                req(290, "", "g", ""), req(292, "", "", "", "path", file.getPath()),
                req(275, "", "g", "", "opts", new String[] {"x", "y"}, "select", 1, "w", -2, "h", -2),
                req(291, "", "", "", "path", file.getPath()), req(290, "", "g", "")));
    }

    /** Closing the current page steps pageIndex to the slot below (never under 0); closing another leaves it. */
    @Test
    public void pageIndexOnClose() throws Exception {
        // One panel is created, shown and closed, which leaves pageIndex at 0.
        send(req(256, "x", "", ""), req(288, "x", "", ""), req(289, "x", "", ""));
        assertEquals(0, bridge.pageIndex);
        // After closing, requests to x's row answer false.
        assertEquals("false|false", send(req(257, "x", "r", ""), req(282, "r", "", "")));
        send(req(256, "a", "", ""), req(288, "a", "", ""), req(256, "b", "", ""), req(288, "b", "", ""),
                req(256, "c", "", ""), req(288, "c", "", ""));
        // Three panels shown one after another leave pageIndex at 3.
        assertEquals(3, bridge.pageIndex);
        send(req(289, "b", "", ""));
        // Closing b, which is not current, leaves the index as it is.
        assertEquals(3, bridge.pageIndex);
        send(req(289, "c", "", ""));
        // Closing the current panel c steps the index down by one.
        assertEquals(2, bridge.pageIndex);
        send(req(289, "a", "", ""));
        assertEquals(2, bridge.pageIndex);
    }

    /** A radio group's buttons are reached by position even where a position equals a widget id. */
    @Test
    public void radioButtonsAtWidgetIdPositions() throws Exception {
        // Positions 3 and 4 equal ids that widgets get from 3 upward, yet the answers D, Delta and
        // Z show the buttons are found by position.
        assertEquals("true|true|true|true|D|true|Delta|Z", send(req(256, "fresh", "", ""), req(257, "fresh", "r1", ""),
                req(264, "r1", "rgFirst", "", "opts", new String[] {"A", "B", "C", "D"}),
                req(264, "r1", "rgSecond", "", "opts", new String[] {"V", "W", "X", "Y", "Z"}),
                req(298, "", "rgFirst", "", "select", 3), req(277, "", "rgFirst", "Delta", "select", 3),
                req(298, "", "rgFirst", "", "select", 3), req(298, "", "rgSecond", "", "select", 4)));
    }

    /** Spinner and radio indexes past the count fall back to 0; radio button ids are positions; visibility codes. */
    @Test
    public void widgetRules() throws Exception {
        buildMain();
        // An index past the count reads back 0: select 5 on a one-option spinner and select 2 on
        // two options. The group rebuilt with select 1 reads I1.
        assertEquals("true|true|I0|I0|true|I1", send(
                req(265, "r1", "s2", "", "opts", new String[] {"p"}, "select", 5),
                req(273, "", "s", "", "opts", new String[] {"p", "q"}, "select", 2),
                req(290, "", "s2", ""), req(290, "", "s", ""),
                req(275, "", "g", "", "opts", new String[] {"m", "n"}, "select", 1, "checked", true), req(290, "", "g", "")));
        RadioGroup g = (RadioGroup) find("g");
        // After the rebuild with checked set, the group lays its buttons out horizontally.
        assertEquals(LinearLayout.HORIZONTAL, g.getOrientation());
        assertEquals(2, g.getChildCount());
        for (int i = 0; i < 2; i++) assertEquals(i, g.getChildAt(i).getId());
        // select 3 on a one-option group reads I0; 277 with select 1 renames button 1 to N.
        assertEquals("true|n|true|I0", send(req(264, "r1", "g2", "", "opts", new String[] {"m"}, "select", 3),
                req(298, "", "g", "", "select", 1), req(277, "", "g", "N", "select", 1), req(290, "", "g2", "")));
        assertEquals("N", ((RadioButton) g.getChildAt(1)).getText().toString());
        // 301 reads back the code set by 278: 2 and 3 come back as set, while 7 reads 0. With 305,
        // 2 gives View.INVISIBLE and 3 gives View.GONE.
        assertEquals("true|2|true|3|true|0|true|true", send(
                req(278, "", "b", "", "visible", 2), req(301, "", "b", ""),
                req(278, "", "b", "", "visible", 3), req(301, "", "b", ""),
                req(278, "", "b", "", "visible", 7), req(301, "", "b", ""),
                req(305, "main", "r1", "", "visible", 2), req(305, "main", "b", "", "visible", 3)));
        assertEquals(View.INVISIBLE, find("r1").getVisibility());
        assertEquals(View.GONE, find("b").getVisibility());
    }
}
