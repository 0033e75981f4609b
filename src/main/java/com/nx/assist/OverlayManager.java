package com.nx.assist;

import com.nx.assist.ui.WidgetNode;

public class OverlayManager {
    /**
     * The config file text: a JSON object of id -> the value collectValues stored ("text" for
     * EditText, already escaped there, so it is written as is; "select" for the choices).
     */
    public static String buildResultJson(int version, WidgetNode root) {
        StringBuilder sb = new StringBuilder();
        addValues(sb, root);
        return "{" + sb + "}";
    }

    private static void addValues(StringBuilder sb, WidgetNode node) {
        String type = node.getType();
        String key = type.equals("EditText") ? "text"
                : type.equals("ComboBox") || type.equals("RadioGroup") || type.equals("CheckBoxGroup") ? "select" : null;
        String id = node.getValue("id");
        if (key != null && id != null && node.getValue(key) != null) {
            sb.append(sb.length() > 0 ? "," : "").append('"').append(AssistHelper.escapeJson(id))
                    .append("\":\"").append(node.getValue(key)).append('"');
        }
        for (WidgetNode child : node.getChildren()) {
            addValues(sb, child);
        }
    }
}
