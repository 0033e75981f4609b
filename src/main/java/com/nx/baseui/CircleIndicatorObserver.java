/*
 * Keeps a CircleIndicator's dots in step with its pager's adapter: on each data change it compares
 * the page count with the dot count and rebuilds the dots only when they differ.
 */
package com.nx.baseui;

import android.database.DataSetObserver;

class CircleIndicatorObserver extends DataSetObserver {

    final CircleIndicator indicator;

    CircleIndicatorObserver(CircleIndicator indicator){
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (indicator.viewPager == null) {
            // nothing to do
            return;
        }
        int newCount = indicator.viewPager.getAdapter().getCount();
        int currentCount = indicator.getChildCount();
        // Equal counts return before createIndicators() is called.
        if (newCount == currentCount) {
            // nothing to do
            return;
        } else if (indicator.lastPosition < newCount) {
            indicator.lastPosition = indicator.viewPager.getCurrentItem();
        } else {
            // A last position that is no longer below the new count, such as 4 with 3 pages,
            // becomes -1, meaning there is no previous dot.
            indicator.lastPosition = -1;
        }
        indicator.createIndicators();
    }
}
