package com.nx.assist;

import android.view.View;
import android.view.WindowManager;

public class ToastManager {
    View rootView;
    WindowManager windowManager;

    void initViews() {
    }

    void showMessage(String label, int width, int height, int gravity) {
    }
}
