/*
 * Lazily created singleton that owns a main-looper OverlayHandler and the overlay view built by
 * OverlayInitializer. initialize must run before scheduleShow, because it creates the handler.
 * scheduleShow queues message 1 only when none is pending, so repeated calls collapse into one
 * flashView, which adds the view and removes it at once.
 */
package com.nx.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

public class OverlayWindow
{
    private static OverlayWindow instance = null;

    Context context = null;
    private Handler handler = null;

    WindowManager windowManager = null;
    WindowManager.LayoutParams layoutParams = null;
    TextView overlayView = null;

    private OverlayWindow()
    {

    }

    protected void initialize(final Context context)
    {
        this.context = context;
        this.handler = new OverlayHandler(this, Looper.getMainLooper());
        this.handler.post(new OverlayInitializer(this));
    }

    public void scheduleShow()
    {
        if(!handler.hasMessages(1))
        {
            Message msg = handler.obtainMessage(1);
            msg.sendToTarget();
        }
    }

    public void flashView()
    {
        try
        {
            // overlayView stays null until OverlayInitializer has run on the main thread.
            if(overlayView == null)
            {
                return;
            }

            windowManager.addView(overlayView, layoutParams);
            windowManager.removeView(overlayView);
        }
        catch(Exception e)
        {

        }
    }

    public static OverlayWindow getInstance()
    {
        if(instance == null)
        {
            instance = new OverlayWindow();
        }

        return instance;
    }
}
