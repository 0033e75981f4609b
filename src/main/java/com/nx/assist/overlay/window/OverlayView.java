package com.nx.assist.overlay.window;

import android.content.Context;
import android.view.WindowManager;

public interface OverlayView {
    void show(Context context, WindowManager windowManager, boolean visible);

    void dismiss();

    void setVisible(boolean visible);

    WindowManager.LayoutParams getLayoutParams();

    void updateLayout(WindowManager.LayoutParams params);
}
