/*
 * Animates a CircleIndicator's dots as its pager changes page. On each selection the previously
 * selected dot gets the unselected background and the out-animator, and the new dot gets the
 * selected background and the in-animator. The indicator's lastPosition carries the previous
 * selection from one call to the next.
 */
package com.nx.baseui;

import android.support.v4.view.ViewPager;
import android.view.View;

class IndicatorPageListener implements ViewPager.OnPageChangeListener {

    final CircleIndicator indicator;

    IndicatorPageListener(CircleIndicator indicator){
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With no adapter or no pages there are no dots to change.
        if (indicator.viewPager.getAdapter() == null || indicator.viewPager.getAdapter().getCount() <= 0) {
            return;
        }
        // A running animator is ended first, which moves its current target to the final state,
        // before it is given a new target.
        if (indicator.animatorOut.isRunning()) {
            indicator.animatorOut.end();
            indicator.animatorOut.cancel();
        }
        if (indicator.animatorIn.isRunning()) {
            indicator.animatorIn.end();
            indicator.animatorIn.cancel();
        }

        View currentIndicator;
        // A lastPosition of -1, as set by CircleIndicatorObserver, skips the old dot entirely.
        if (indicator.lastPosition >= 0 && (currentIndicator = indicator.getChildAt(indicator.lastPosition)) != null) {
            currentIndicator.setBackgroundResource(indicator.unselectedDrawable);
            indicator.animatorOut.setTarget(currentIndicator);
            indicator.animatorOut.start();
        }
        View selectedIndicator = indicator.getChildAt(position);
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(indicator.selectedDrawable);
            indicator.animatorIn.setTarget(selectedIndicator);
            indicator.animatorIn.start();
        }
        // Stored after both updates, so the next call reads this position from
        // indicator.lastPosition.
        indicator.lastPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
