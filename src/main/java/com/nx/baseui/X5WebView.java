package com.nx.baseui;

import android.content.Context;
import android.webkit.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }
}
