/*
 * Click handler for one page key: it finds the page through the bridge's name-to-index map and
 * reads its info. A non-empty info is sent to AssistNative with code 0; otherwise the bridge
 * closes the page.
 */
package com.nx.baseui;

import android.text.TextUtils;
import android.view.View;

import com.nx.assist.AssistNative;

class ButtonClickListener implements View.OnClickListener {
    final LayoutBridge outer;
    final String key;

    ButtonClickListener(LayoutBridge bridge, String key) {
        outer = bridge;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        String info = outer.pages[outer.pageIndexByName.get(key)].getInfo();
        if (!TextUtils.isEmpty(info)) {
            AssistNative.notifyCall(key, info, 0);
        } else {
            outer.closePage(key);
        }
    }
}
