package com.nx.assist.overlay.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Overlay window that hosts the view of a FloatingViewBase and is dragged by its header.
 */
public class FloatingWindow implements OverlayView {
    private final FloatingViewContainer.FloatingViewBase content;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    /**
     * Null until show, and again once dismissed.
     */
    private View view = null;

    public FloatingWindow(FloatingViewContainer.FloatingViewBase content) {
        this.content = content;
    }

    public void show(Context context, WindowManager windowManager, boolean visible) {
        this.windowManager = windowManager;
        view = content.createView(context, this);

        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= 26)
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = 600;
        layoutParams.height = 400;

        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        content.getHeader(view).setOnTouchListener(new DragListener());
        windowManager.addView(view, layoutParams);
    }

    public void dismiss() {
        if (view == null)
            return;
        windowManager.removeView(view);
        view = null;
    }

    public void setVisible(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void updateLayout(WindowManager.LayoutParams params) {
        layoutParams = params;
        if (view != null)
            windowManager.updateViewLayout(view, params);
    }

    /**
     * Moves the window by the finger's movement since it went down on the header.
     */
    private class DragListener implements View.OnTouchListener {
        private float downX, downY;
        private int startX, startY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    layoutParams.x = startX + (int) (event.getRawX() - downX);
                    layoutParams.y = startY + (int) (event.getRawY() - downY);
                    updateLayout(layoutParams);
                    return true;
            }
            return false;
        }
    }
}
