/*
 * Runs on the main looper after OverlayWindow.initialize posts it. It fills the owner's window
 * manager, a TextView with fully transparent text colour, and non-focusable layout params for a
 * 100 by 100 pixel window at (1,1) from the top-left.
 */
package com.nx.assist;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

class OverlayInitializer implements Runnable
{
    final OverlayWindow owner;

    OverlayInitializer(OverlayWindow window)
    {
        this.owner = window;
    }

    @Override
    public void run()
    {
        owner.windowManager = (WindowManager)owner.context.getSystemService(Context.WINDOW_SERVICE);
        owner.overlayView = new TextView(owner.context);
        owner.overlayView.setTextColor(0);

        owner.layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows, and older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= 26)
        {
            owner.layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        else
        {
            owner.layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        owner.layoutParams.format = PixelFormat.RGBA_8888;
        owner.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        owner.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        owner.layoutParams.x = 1;
        owner.layoutParams.y = 1;
        owner.layoutParams.width = 100;
        owner.layoutParams.height = 100;
    }
}
