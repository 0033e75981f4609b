package com.nx.assist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Floating text message. The engine calls init, show and remove from its own thread; each posts
 * its work to the main looper. The views are built on the context AssistHelper.init set.
 */
public class ToastManager {
    private static ToastManager instance = null;

    private final Handler handler = new Handler(Looper.getMainLooper());

    TextView rootView;
    WindowManager windowManager;

    public static ToastManager getInstance() {
        if (instance == null) {
            instance = new ToastManager();
        }
        return instance;
    }

    public void init() {
        handler.post(new FlushTask(this));
    }

    public void show(String label, int width, int height, int gravity) {
        handler.post(new ShowTask(this, label, width, height, gravity));
    }

    public void remove() {
        handler.post(new RemoveViewTask(this));
    }

    void initViews() {
        Context context = AssistHelper.getContext();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = new TextView(context);
        rootView.setBackgroundColor(Color.DKGRAY);
        rootView.setTextColor(Color.WHITE);
    }

    /**
     * Adds the window, or only updates its text and layout while it is already shown.
     */
    void showMessage(String label, int width, int height, int gravity) {
        rootView.setText(label);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.width = width;
        params.height = height;
        params.gravity = gravity;

        if (rootView.getParent() != null) {
            windowManager.updateViewLayout(rootView, params);
        } else {
            windowManager.addView(rootView, params);
        }
    }
}
