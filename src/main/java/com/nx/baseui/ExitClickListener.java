/*
 * Click handler that sends the fixed text "exit" with code 100 for its stored key to AssistNative,
 * whichever view was clicked.
 */
package com.nx.baseui;

import android.view.View;

import com.nx.assist.AssistNative;

class ExitClickListener implements View.OnClickListener {
    final LayoutBridge outer;
    final String key;

    ExitClickListener(LayoutBridge bridge, String key) {
        outer = bridge;
        this.key = key;
    }

    @Override
    public void onClick(View v) {
        AssistNative.notifyCall(key, "exit", 100);
    }
}
