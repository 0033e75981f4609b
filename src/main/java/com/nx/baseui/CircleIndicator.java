package com.nx.baseui;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout {
    ViewPager o;
    int n = -1;
    Animator a;
    Animator b;
    int g;
    int j;

    public CircleIndicator(Context context) {
        super(context);
    }

    void a() {
    }
}
