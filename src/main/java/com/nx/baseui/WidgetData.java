/*
 * Holds one widget's settings decoded from a JSON string. parse() reads a fixed set of keys into
 * the numeric and boolean fields and Base64-decodes each string field and each option. It returns
 * null instead of throwing when the text is not valid JSON or any read fails.
 */
package com.nx.baseui;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WidgetData {
    public int command;
    public int visible;
    public int selected;
    public int color;
    public int gravity;
    public int windowGravity;
    public int textSize;
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int width;
    public int height;
    public String background;
    public String id;
    public String childId;
    public String text;
    public String hint;
    public String url;
    public String path;
    public List<String> options;
    public boolean checked;
    public boolean enabled;
    public boolean emptyPage;

    public static WidgetData parse(String str) {
        WidgetData data = null;
        try {
            data = new WidgetData();
            JSONObject json=new JSONObject(str);

            // Each getX() call throws when its key is absent or cannot be read as that type, so
            // every key from cmd to emptypage must be present for a non-null result.
            data.command = json.getInt("cmd");
            data.visible = json.getInt("visible");
            data.selected = json.getInt("select");
            data.color = json.getInt("color");
            data.gravity = json.getInt("gravity");
            data.windowGravity = json.getInt("wndgravity");
            data.textSize = json.getInt("textsize");
            data.left = json.getInt("l");
            data.top = json.getInt("t");
            data.right = json.getInt("r");
            data.bottom = json.getInt("b");
            data.width = json.getInt("w");
            data.height = json.getInt("h");
            // String fields are stored already decoded; an empty value stays empty.
            data.background = decodeBase64(json.getString("bg"));
            data.id = decodeBase64(json.getString("id"));
            data.childId = decodeBase64(json.getString("cid"));
            data.text = decodeBase64(json.getString("text"));
            data.hint = decodeBase64(json.getString("hint"));
            data.url = decodeBase64(json.getString("url"));
            data.path = decodeBase64(json.getString("path"));

            JSONArray jsonArray = json.getJSONArray("opts");
            if (jsonArray != null) {
                data.options = new ArrayList<>();

                // Each option is decoded separately, and the array's order is kept.
                for (int i = 0; i < jsonArray.length(); i++) {
                    String value = decodeBase64(jsonArray.getString(i));
                    data.options.add(value);
                }
            }

            data.checked = json.getBoolean("checked");
            data.enabled = json.getBoolean("enable");
            data.emptyPage= json.getBoolean("emptypage");
        } catch (Exception e) {
            // Logs the failure and discards the partly filled object, so callers get either null
            // or a fully read instance.
            Log.i("NX", e.toString());
            data = null;
        }
        return data;
    }

    /**
     * Returns an empty string for empty input or when decoding throws. Otherwise it turns the
     * decoded bytes into a String using the platform's default charset.
     */
    private static String decodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        String result = "";
        try {
            result = new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
        }
        return result;
    }
}
