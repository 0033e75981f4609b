package com.nx.baseui;

import android.content.Context;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nx.assist.AssistNative;
import com.nx.assist.R;
import com.nx.assist.ui.AssistLayout;

/**
 * A web page whose script reaches the engine through window.assist.call().
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "assist");
    }

    /**
     * In a script panel this calls the function bound by 306 (code 3); in an XML window it sends
     * the window's web page event (code 4).
     */
    @JavascriptInterface
    public void call() {
        Object function = getTag(R.id.tagJsCallLua);
        if (function != null) {
            AssistNative.notifyCall((String) getTag(), (String) function, 3);
            return;
        }
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof AssistLayout) {
                ((AssistLayout) p).notifyWebViewJs((String) getTag());
                return;
            }
        }
    }
}
