package com.nx.assist;

import com.nx.assist.ui.WidgetNode;

public class OverlayManager {
    public static String buildResultJson(int version, WidgetNode root) {
        return "{}";
    }
}
