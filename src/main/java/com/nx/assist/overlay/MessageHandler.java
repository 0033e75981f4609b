/*
 * Handler bound to the looper of the thread that creates it; on MSG_SHOW it unboxes the Boolean
 * sent by postShow and calls show, and it ignores all other codes.
 */
package com.nx.assist.overlay;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    final OverlayManager manager;

    MessageHandler(OverlayManager overlayManager) {
        manager = overlayManager;
    }

    @Override
    public void handleMessage(Message msg) {
        if(OverlayManager.MSG_SHOW == msg.what) {
            boolean overlayVisible = (Boolean) msg.obj;
            manager.show(overlayVisible);
        }
    }
}
