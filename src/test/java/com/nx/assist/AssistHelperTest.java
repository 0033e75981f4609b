package com.nx.assist;

import static org.junit.Assert.*;

import android.content.Context;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AssistHelperTest {
    @Test
    public void parsesHexAndColours() {
        assertEquals(31, AssistHelper.parseHex("1f"));
        assertEquals(16, AssistHelper.parseHex("1G"));
        assertEquals(0x12345678 + 9, AssistHelper.parseHex("912345678"));
        assertEquals(0x00FF0000, AssistHelper.parseColor("#FF0000"));
        assertEquals(0, AssistHelper.parseColor("FF0000"));
        assertEquals(0, AssistHelper.parseColor(""));
        assertEquals(0, AssistHelper.parseColor(null));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void dpToPxCapsDensityAt2_5() {
        assertEquals(25, AssistHelper.dpToPx(RuntimeEnvironment.getApplication(), 10));
    }

    @Test
    public void escapesJsonAndWritesMaps() {
        assertEquals("a\\\"b\\\\c\\/d\\n\\t\u0001", AssistHelper.escapeJson("a\"b\\c/d\n\t\u0001"));
        Map<String, String> map = new LinkedHashMap<>();
        assertEquals("{}", AssistHelper.mapToJson(null));
        assertEquals("{}", AssistHelper.mapToJson(map));
        map.put("a", "1");
        map.put("b", null);
        assertEquals("{\"a\":\"1\",\"b\":\"null\"}", AssistHelper.mapToJson(map));
    }

    @Test
    public void extractsZipEntryByExactName() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("img/"));
            zip.putNextEntry(new ZipEntry("img/a.png"));
            zip.write("png".getBytes());
        }
        InputStream in = AssistHelper.extractZipEntry(new ByteArrayInputStream(bytes.toByteArray()), "img/a.png");
        assertEquals("png", new String(in.readAllBytes()));
        assertNull(AssistHelper.extractZipEntry(new ByteArrayInputStream(bytes.toByteArray()), "img"));
    }

    @Test
    public void readsDefaultInputMethod() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertFalse(AssistHelper.isImeEnabled(ctx)); // no setting
        assertEquals("", AssistHelper.getOtherInputMethod(ctx));
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "other/.Ime");
        assertFalse(AssistHelper.isImeEnabled(ctx));
        assertEquals("other/.Ime", AssistHelper.getOtherInputMethod(ctx));
        String own = ctx.getPackageName() + "/" + InputText.class.getName();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, own);
        assertTrue(AssistHelper.isImeEnabled(ctx));
        assertEquals(own, AssistHelper.getOtherInputMethod(ctx)); // no other IME installed
    }

    @Test
    public void countsIdsFromOneAfterReset() throws Exception {
        AssistHelper.resetCounter();
        assertEquals(1, AssistHelper.nextId());
        assertEquals(2, AssistHelper.nextId());
        AssistHelper.resetCounter();
        assertEquals(1, AssistHelper.nextId());

        // Two threads at once: no id is lost or handed out twice.
        Set<Long> ids = ConcurrentHashMap.newKeySet();
        Runnable take = () -> { for (int i = 0; i < 100000; i++) ids.add(AssistHelper.nextId()); };
        Thread other = new Thread(take);
        other.start();
        take.run();
        other.join();
        assertEquals(200000, ids.size());
        assertEquals(200002, AssistHelper.nextId());
    }
}
