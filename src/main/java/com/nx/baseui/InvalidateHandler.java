/*
 * Handler that redraws the panel's user layout when it receives a message whose what is 256; all
 * other messages are ignored.
 */
package com.nx.baseui;

import android.os.Handler;
import android.os.Message;

class InvalidateHandler extends Handler {
    final FloatingPanel outer;

    InvalidateHandler(FloatingPanel floatingPanel) {
        outer = floatingPanel;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 256) {
            outer.userLayout.invalidate();
        }
    }
}
