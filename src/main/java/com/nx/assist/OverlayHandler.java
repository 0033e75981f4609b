/*
 * Handles OverlayWindow's messages on the main looper. Message 1 calls flashView, and message 2
 * removes overlayView from the window manager if it is attached.
 */
package com.nx.assist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class OverlayHandler extends Handler
{
    final OverlayWindow owner;

    OverlayHandler(OverlayWindow window, Looper looper)
    {
        super(looper);
        this.owner = window;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        switch(msg.what)
        {
            case 1:
            {
                owner.flashView();
                break;
            }
            case 2:
            {
                try
                {
                    // Removing only a view that has a parent avoids removing one that is not
                    // attached. Any exception, such as overlayView still being null, is ignored.
                    if(owner.overlayView.getParent() != null)
                    {
                        owner.windowManager.removeView(owner.overlayView);
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
