/*
 * Robolectric tests that load an AssistLayout window from XML through LayoutLoader, show it
 * through WindowManager, read and apply widget values by type and id, save them to and restore
 * them from a JSON config, and check the event strings recorded in ShadowAssistNative.calls. The
 * helpers share static state: AssistHelper.appContext, the loader's context and the recorded
 * calls. That is why each test calls context() before loading anything. show() attaches a view and
 * then runs the main looper, so posted work such as the load notification has run before the
 * asserts. The last test covers WidgetNode child rules, number and drawable attribute parsing, and
 * CheckBoxGroup value encoding.
 */
package com.nx.assist.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toolbar;

import com.nx.assist.AssistHelper;
import com.nx.assist.ShadowAssistNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindowTest {
    /**
     * The first Window has two pages. Page One holds a row (label, name, ok) and a ComboBox preset
     * to index 1. Page Two holds a green-texted RadioGroup and a three-option CheckBoxGroup. Its
     * config='demo.json' is what makes closing write config/demo.json under the layout folder.
     */
    static final String XML = "<Layout><Window title='Demo' config='demo.json' background_color='#FF3366'>"
            + "<Page title='One'><LinearLayout id='row'><TextView id='label' text='Name'/>"
            + "<EditText id='name' text='Ann'/><Button id='ok' text='OK'/></LinearLayout>"
            + "<ComboBox id='size' select='1'><Option text='S'/><Option text='M'/><Option text='L'/></ComboBox></Page>"
            + "<Page title='Two'><RadioGroup id='color' text_color='#00FF00'><Option text='Red'/><Option text='Blue'/></RadioGroup>"
            + "<CheckBoxGroup id='extras'><Option text='A'/><Option text='B'/><Option text='C'/></CheckBoxGroup></Page>"
            + "</Window><Window title='Second'><Page title='Three'/></Window></Layout>";

    /**
     * Sets the application context before anything is loaded, and clears the recorded native
     * calls, so that asserts on ShadowAssistNative.calls see only the calls made by the current
     * test.
     */
    static Context context() {
        AssistHelper.appContext = RuntimeEnvironment.getApplication();
        LayoutLoader.getInstance().setContext(AssistHelper.appContext);
        ShadowAssistNative.calls.clear();
        return AssistHelper.appContext;
    }

    static void show(View window) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        ((WindowManager) AssistHelper.appContext.getSystemService(Context.WINDOW_SERVICE)).addView(window, lp);
        // Runs main-looper tasks due within 100 ms, so that callbacks posted while attaching, such
        // as the load event, have fired when show() returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Views of exactly class c, depth first. */
    static <T> List<T> find(View v, Class<T> c, List<T> found) {
        // The match uses getClass() == c and not instanceof, so a search for Button.class skips
        // RadioButton and other subclasses; the close-button lookup and the get(1) index used for
        // the ok button rely on this.
        if (v.getClass() == c) found.add(c.cast(v));
        // The instanceof test sits in the loop condition, so a leaf view ends the loop at once and
        // is never cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), c, found);
        }
        return found;
    }

    /**
     * Builds the exact string that ShadowAssistNative records for one notification: handler id, a
     * fixed code for the event kind, and the JSON payload.
     */
    static String event(int id, int code, String json) {
        return "notfiyEvent(" + id + ", " + code + ", " + json + ")";
    }

    @Test
    public void windowShowsChangesSavesAndReports() throws Exception {
        context();
        File dir = Files.createTempDirectory("win").toFile();
        File xmlFile = new File(dir, "ui.xml");
        Files.write(xmlFile.toPath(), XML.getBytes());
        AssistLayout w = (AssistLayout) LayoutLoader.getInstance().loadLayout(dir.getPath(), XML, xmlFile.getPath());
        // Every event payload carries this handle, so the expected strings are built from it.
        long h = w.getHandle();
        // Each id set here becomes the first argument of the matching notification, while the
        // second is a fixed code per kind: load 0, close 1, click 2, select 3.
        w.setOnLoadEventID(1);
        w.setOnClickEventID(2);
        w.setOnSelectEventID(3);
        w.setOnCloseEventID(4);
        List<View> heard = new ArrayList<>();
        // The close listener adds the clicked view to this list, and the test later expects
        // exactly one entry.
        w.setOnClickListener(heard::add);
        show(w);
        assertEquals(List.of(event(1, 0, "{\"handle\":" + h + ",\"event\":\"load\"}")), ShadowAssistNative.calls);

        // The header Toolbar is child 0 and the TabLayout child 1, with one tab per Page, titled
        // from the page's title.
        Toolbar header = (Toolbar) w.getChildAt(0);
        assertEquals("Demo", header.getTitle());
        TabLayout tabs = (TabLayout) w.getChildAt(1);
        assertEquals(2, tabs.getTabCount());
        assertEquals("One", tabs.getTabAt(0).getText());
        assertEquals("Two", tabs.getTabAt(1).getText());
        List<RadioButton> radios = find(w, RadioButton.class, new ArrayList<>());
        // Index 1 is the Blue option; its colour shows that the group's text_color reaches every
        // option and not only the first.
        assertEquals(0xFF00FF00, radios.get(1).getCurrentTextColor());

        // Values come back as strings: text for EditText and TextView, the selected index for
        // ComboBox and RadioGroup, and '@'-joined ticked indices for CheckBoxGroup, which is empty
        // when none is ticked. With type View, mode 1 reads visibility, and "0" is View.VISIBLE.
        assertEquals("Ann", w.findValue("EditText", "name", 0));
        assertEquals("Name", w.findValue("TextView", "label", 0));
        assertEquals("1", w.findValue("ComboBox", "size", 0));
        assertEquals("0", w.findValue("RadioGroup", "color", 0));
        assertEquals("", w.findValue("CheckBoxGroup", "extras", 0));
        assertEquals("0", w.findValue("View", "ok", 1));

        // The quotes in this value test the JSON escaping on save, asserted below as \"B\".
        w.applyAttr("EditText", "name", "Bo \"B\"", 0);
        w.applyAttr("ComboBox", "size", "2", 0);
        w.applyAttr("RadioGroup", "color", "1", 0);
        w.applyAttr("CheckBoxGroup", "extras", "0@2", 0);
        w.applyAttr("Button", "ok", "Go", 0);
        // Mode 1 sets visibility ("8" is View.GONE). Mode 2 sets the enabled state, and "0" on the
        // radio group leaves its first button disabled.
        w.applyAttr("View", "ok", "8", 1);
        w.applyAttr("View", "color", "0", 2);
        assertEquals("Bo \"B\"", w.findValue("EditText", "name", 0));
        assertEquals("2", w.findValue("ComboBox", "size", 0));
        assertEquals("1", w.findValue("RadioGroup", "color", 0));
        assertEquals("0@2", w.findValue("CheckBoxGroup", "extras", 0));
        assertEquals("Go", w.findValue("Button", "ok", 0));
        assertEquals("8", w.findValue("View", "ok", 1));
        assertEquals("0", w.findValue("View", "color", 2));
        assertFalse(radios.get(0).isEnabled());

        // Close: save, then the caller's listener.
        Button close = find(header, Button.class, new ArrayList<>()).get(0);
        // Clicking close saves the config file first and then calls the listener registered above.
        close.performClick();
        assertEquals(1, heard.size());
        String saved = new String(Files.readAllBytes(new File(dir, "config/demo.json").toPath()));
        // The saved config holds only name, size, color and extras, in this order; the label and
        // the ok button are not saved.
        assertEquals("{\"name\":\"Bo \\\"B\\\"\",\"size\":\"2\",\"color\":\"1\",\"extras\":\"0@2\"}", saved);
        // This form takes flat id-to-string pairs; the extras value "1" replaces the ticks of
        // "0@2".
        w.setUIConfigByJson("{\"name\":\"x\",\"size\":\"0\",\"color\":\"0\",\"extras\":\"1\"}");
        assertEquals("1", w.findValue("CheckBoxGroup", "extras", 0));
        w.setUIConfigByJson(saved);
        assertEquals("Bo \"B\"", w.findValue("EditText", "name", 0));
        assertEquals("2", w.findValue("ComboBox", "size", 0));
        assertEquals("1", w.findValue("RadioGroup", "color", 0));
        assertEquals("0@2", w.findValue("CheckBoxGroup", "extras", 0));
        // The Ex form takes {id: {value}} objects and also sets text views such as label, which
        // the flat saved config leaves out.
        w.setUIConfigByJsonEx("{\"label\":{\"value\":\"Who\"},\"size\":{\"value\":\"1\"}}");
        assertEquals("Who", w.findValue("TextView", "label", 0));
        assertEquals("1", w.findValue("ComboBox", "size", 0));

        // Events: user picks and clicks, close once, load once on show.
        ((WindowManager) AssistHelper.appContext.getSystemService(Context.WINDOW_SERVICE)).removeView(w);
        ShadowAssistNative.calls.clear();
        // Showing again after removeView sends no second load event, so the expected list below
        // starts with the click.
        show(w);
        // Index 0 is the header's close button and index 1 the page's ok button, since the header
        // comes first depth first.
        find(w, Button.class, new ArrayList<>()).get(1).performClick();
        ComboBox combo = find(w, ComboBox.class, new ArrayList<>()).get(0);
        combo.setSelection(0);
        // The selection callback is posted, so the looper must run before the select event is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Both radios are enabled again because the mode-2 apply above disabled them, and
        // performClick does nothing on a disabled view.
        radios.get(1).setEnabled(true);
        radios.get(0).setEnabled(true);
        radios.get(0).performClick();
        // The second close adds nothing, so the list ends with exactly one close event.
        w.close();
        w.close();
        // Android's DEFAULT Base64 flag ends the output with a newline, and the event JSON escapes
        // that newline as \n, so the expected ids are escaped the same way.
        String ok = new String(Base64.encode("ok".getBytes(), Base64.DEFAULT)).replace("\n", "\\n");
        String size = new String(Base64.encode("size".getBytes(), Base64.DEFAULT)).replace("\n", "\\n");
        String color = new String(Base64.encode("color".getBytes(), Base64.DEFAULT)).replace("\n", "\\n");
        // In select events arg1 is the new index and arg2 the old one: the combo moves from 1 (set
        // by setUIConfigByJsonEx) to 0, and the radio group from 1 to 0.
        assertEquals(List.of(
                event(2, 2, "{\"handle\":" + h + ",\"id\":\"" + ok + "\",\"event\":\"click\"}"),
                event(3, 3, "{\"handle\":" + h + ",\"id\":\"" + size + "\",\"event\":\"select\",\"arg1\":0,\"arg2\":1}"),
                event(3, 3, "{\"handle\":" + h + ",\"id\":\"" + color + "\",\"event\":\"select\",\"arg1\":0,\"arg2\":1}"),
                event(4, 1, "{\"handle\":" + h + ",\"event\":\"close\"}")), ShadowAssistNative.calls);
    }

    /** A check box group saved with nothing ticked loads back with nothing ticked, by either config call. */
    @Test
    public void emptyCheckBoxGroupRoundTrips() throws Exception {
        context();
        File dir = Files.createTempDirectory("shop").toFile();
        String xml = "<Window config='shop.json'><Page title='P'><CheckBoxGroup id='alarms'>"
                + "<Option text='Early'/><Option text='Late'/></CheckBoxGroup></Page></Window>";
        // The XML file is created empty, so that the path passed to loadLayout names a real file.
        String path = Files.createFile(new File(dir, "ui.xml").toPath()).toString();
        AssistLayout w = (AssistLayout) LayoutLoader.getInstance().loadLayout(dir.getPath(), xml, path);
        // The first Button under the header is the close button, and clicking it writes
        // config/shop.json.
        find(w.getChildAt(0), Button.class, new ArrayList<>()).get(0).performClick();
        String saved = new String(Files.readAllBytes(new File(dir, "config/shop.json").toPath()));
        assertEquals("{\"alarms\":\"\"}", saved);
        // A freshly loaded layout starts from the XML alone, so the asserts below show only what
        // the saved config restores.
        w = (AssistLayout) LayoutLoader.getInstance().loadLayout(dir.getPath(), xml, path);
        w.setUIConfigByJson(saved);
        assertEquals("", w.findValue("CheckBoxGroup", "alarms", 0));
        w.setUIConfigByJsonEx("{\"alarms\":{\"value\":\"\"}}");
        assertEquals("", w.findValue("CheckBoxGroup", "alarms", 0));
    }

    /**
     * Builds a WidgetNode with a null second argument and asserts that each given child is
     * accepted.
     */
    static WidgetNode node(String type, String path, WidgetNode... children) {
        WidgetNode n = new WidgetNode(AssistHelper.appContext, null, type, path);
        for (WidgetNode c : children) assertTrue(n.addChild(c));
        return n;
    }

    @Test
    public void loadingAndNodeRules() throws Exception {
        context();
        File dir = Files.createTempDirectory("rules").toFile();
        String p = new File(dir, "ui.xml").getPath();
        // An empty base folder makes loadLayout return null.
        assertNull(LayoutLoader.getInstance().loadLayout("", XML, p));

        // addChild: Window takes Pages only; Page and LinearLayout take anything but Page and
        // Window; ComboBox, CheckBoxGroup and RadioGroup take Options only; others take nothing.
        String[][] refused = {{"Window", "Button"}, {"Page", "Page"}, {"LinearLayout", "Window"},
                {"ComboBox", "Button"}, {"CheckBoxGroup", "Page"}, {"RadioGroup", "TextView"}, {"Button", "Option"}};
        // The parent type is the failure message, naming which refusal broke.
        for (String[] r : refused) assertFalse(r[0], node(r[0], p).addChild(node(r[1], p)));
        node("Window", p, node("Page", p, node("LinearLayout", p, node("Button", p)), node("RadioGroup", p, node("Option", p))),
                node("Page", p, node("ComboBox", p, node("Option", p))));

        // getIntValue falls back to the default for missing, empty and non-numbers.
        WidgetNode n = node("Button", p);
        n.setAttribute("a", "");
        n.setAttribute("b", "x");
        n.setAttribute("c", "5");
        // The sum is -3 + 0 + 0: the empty value falls back to -3, while "x" and the missing key
        // fall back to 0.
        assertEquals(-3, n.getIntValue("a", -3) + n.getIntValue("b", 0) + n.getIntValue("none", 0));
        assertEquals(5, n.getIntValue("c", 0));

        // getDrawable: a file at the value, then the name under resDir (here the parent of the
        // folder of path, "界面"), then "#hex"; null without the attribute.
        byte[] png = Base64.decode(PNG, Base64.DEFAULT);
        // This folder lies in the parent of the temp folder, outside it, so it is deleted by hand
        // at the end.
        File res = new File(dir.getParentFile(), "界面");
        res.mkdir();
        // The file is named "#FF0000", so the named lookup finds it before any hex parsing, and a
        // BitmapDrawable comes back.
        Files.write(new File(res, "#FF0000").toPath(), png);
        File abs = new File(dir, "a.png");
        Files.write(abs.toPath(), png);
        n.setAttribute("abs", abs.getPath());
        n.setAttribute("named", "#FF0000");
        n.setAttribute("color", "#00FF00");
        assertTrue(n.getDrawable("abs") instanceof BitmapDrawable);
        assertTrue(n.getDrawable("named") instanceof BitmapDrawable);
        // "#00FF00" has no file behind it, so it is parsed as a colour; the mask drops alpha from
        // the comparison.
        assertEquals(0x00FF00, ((ColorDrawable) n.getDrawable("color")).getColor() & 0xFFFFFF);
        assertNull(n.getDrawable("none"));
        new File(res, "#FF0000").delete();
        res.delete();

        // CheckBoxGroup values: "0@2" joins selected indices; a non-number selects 0 when applied
        // as config, but stops the loop in applyAttr; an absent config value clears.
        WidgetNode group = node("CheckBoxGroup", p, node("Option", p), node("Option", p), node("Option", p));
        group.setAttribute("id", "g");
        // getView on a Window node gives the AssistLayout that findValue and applyAttr run on.
        AssistLayout w = (AssistLayout) node("Window", p, node("Page", p, group)).getView();
        // "x" is not a number, so it selects index 0; "x@2" therefore ticks 0 and 2.
        w.setUIConfigByJson("{\"g\":\"x@2\"}");
        assertEquals("0@2", w.findValue("CheckBoxGroup", "g", 0));
        // collectValues copies the ticked indices from the views into the node's "select"
        // attribute.
        group.collectValues();
        assertEquals("0@2", group.getValue("select"));
        // applyAttr clears the earlier ticks, ticks 1, and then stops at "x", so 2 stays unticked
        // and the value is "1".
        w.applyAttr("CheckBoxGroup", "g", "1@x@2", 0);
        assertEquals("1", w.findValue("CheckBoxGroup", "g", 0));
        w.setUIConfigByJson("{\"other\":\"1\"}");
        assertEquals("", w.findValue("CheckBoxGroup", "g", 0));
    }

    /**
     * Base64 image data that the drawable test decodes and writes as both image files.
     */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAHklEQVR42mNg2P+fOmjUoFGDRg0aNWjUoFGDBt4gAGww666mp7yZAAAAAElFTkSuQmCC";
}
