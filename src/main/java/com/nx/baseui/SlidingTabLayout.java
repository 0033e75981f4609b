package com.nx.baseui;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

public class SlidingTabLayout extends HorizontalScrollView {
    public interface c {
        int a(int position);
    }

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public View a() {
        return this;
    }
}
