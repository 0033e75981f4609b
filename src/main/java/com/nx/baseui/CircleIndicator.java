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
 * One dot per pager page; the selected page's dot is drawn with selectedDrawable at full alpha, the
 * others with unselectedDrawable, faded.
 */
public class CircleIndicator extends LinearLayout {
    ViewPager viewPager;
    int lastPosition = -1;
    // animatorOut fades a dot out of selection, animatorIn brings the newly selected one in;
    // targets are set per use.
    Animator animatorOut;
    Animator animatorIn;
    int selectedDrawable;
    int unselectedDrawable;

    public CircleIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        selectedDrawable = R.drawable.indicator_selected;
        unselectedDrawable = R.drawable.indicator_unselected;
        animatorOut = ObjectAnimator.ofFloat(null, "alpha", 1f, 0.5f);
        animatorIn = ObjectAnimator.ofFloat(null, "alpha", 0.5f, 1f);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        lastPosition = pager.getCurrentItem();
        createIndicators();
        pager.addOnPageChangeListener(new IndicatorPageListener(this));
        pager.getAdapter().registerDataSetObserver(new CircleIndicatorObserver(this));
    }

    void createIndicators() {
        removeAllViews();
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(i == current ? selectedDrawable : unselectedDrawable);
            dot.setAlpha(i == current ? 1f : 0.5f);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, lp);
        }
    }
}
