package com.nx.baseui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the highlight between indicator children when the pager selects a page.
 */
class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    final CircleIndicator indicator;

    IndicatorPageListener(CircleIndicator obj){
        indicator = obj;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // A missing or empty adapter leaves the indicator untouched.
        if (indicator.o.getAdapter() == null || indicator.o.getAdapter().getCount() <= 0) {
            return;
        }
        if (indicator.a.isRunning()) {
            // end() jumps the running animation to its final state before cancel(), so a new start
            // never overlaps an old one.
            indicator.a.end();
            indicator.a.cancel();
        }
        if (indicator.b.isRunning()) {
            indicator.b.end();
            indicator.b.cancel();
        }

        View currentIndicator;
        // A negative index, or one with no child, skips the outgoing child.
        if (indicator.n >= 0 && (currentIndicator = indicator.getChildAt(indicator.n)) != null) {
            currentIndicator.setBackgroundResource(indicator.j);
            indicator.a.setTarget(currentIndicator);
            indicator.a.start();
        }
        View selectedIndicator = indicator.getChildAt(position);
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(indicator.g);
            indicator.b.setTarget(selectedIndicator);
            indicator.b.start();
        }
        // Stored after both updates, so the next call reads this position from indicator.n.
        indicator.n = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
