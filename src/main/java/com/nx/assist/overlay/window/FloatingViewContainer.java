package com.nx.assist.overlay.window;

import android.content.Context;
import android.view.View;

public class FloatingViewContainer {
    public static abstract class FloatingViewBase {
        public abstract View createView(Context context, FloatingWindow window);

        public abstract View getHeader(View windowView);
    }
}
