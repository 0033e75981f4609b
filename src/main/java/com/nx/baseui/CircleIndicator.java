package com.nx.baseui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.nx.assist.R;

/**
 * One dot per pager page; the selected page's dot is drawn with g at full alpha, the others with
 * j, faded.
 */
public class CircleIndicator extends LinearLayout {
    ViewPager o;
    int n = -1;
    // a fades a dot out of selection, b brings the newly selected one in; targets are set per use.
    Animator a;
    Animator b;
    int g;
    int j;

    public CircleIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        g = R.drawable.indicator_selected;
        j = R.drawable.indicator_unselected;
        a = ObjectAnimator.ofFloat(null, "alpha", 1f, 0.5f);
        b = ObjectAnimator.ofFloat(null, "alpha", 0.5f, 1f);
    }

    public void setViewPager(ViewPager pager) {
        o = pager;
        n = pager.getCurrentItem();
        a();
        pager.addOnPageChangeListener(new IndicatorPageListener(this));
        pager.getAdapter().registerDataSetObserver(new CircleIndicatorObserver(this));
    }

    void a() {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        int current = o.getCurrentItem();
        for (int i = 0; i < o.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(i == current ? g : j);
            dot.setAlpha(i == current ? 1f : 0.5f);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, lp);
        }
    }
}
