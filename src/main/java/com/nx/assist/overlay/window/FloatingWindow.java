package com.nx.assist.overlay.window;

import android.content.Context;
import android.view.WindowManager;

public class FloatingWindow implements OverlayView {
    public FloatingWindow(FloatingViewContainer.FloatingViewBase content) {
    }

    public void show(Context context, WindowManager windowManager, boolean visible) {
    }

    public void dismiss() {
    }

    public void setVisible(boolean visible) {
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return null;
    }

    public void updateLayout(WindowManager.LayoutParams params) {
    }
}
