package com.nx.baseui;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.nx.assist.AssistNative;
import com.nx.assist.R;
import com.nx.assist.ui.WidgetNode;

/**
 * A web page whose script reaches the engine through window.assist.call().
 */
public class X5WebView extends WebView {
    /** In an XML window, the node that reports the page's script, whether or not its tab is attached. */
    public WidgetNode node;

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
        } else if (node != null) {
            node.notifyWebViewJs();
        }
    }
}
