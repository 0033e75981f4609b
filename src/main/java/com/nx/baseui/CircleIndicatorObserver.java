package com.nx.baseui;

import android.database.DataSetObserver;

/**
 * Watches the adapter's data set for the CircleIndicator.
 */
class CircleIndicatorObserver extends DataSetObserver {

    final CircleIndicator indicator;

    CircleIndicatorObserver(CircleIndicator obj){
        indicator =obj;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (indicator.o == null) {
            // nothing to do
            return;
        }
        int newCount = indicator.o.getAdapter().getCount();
        int currentCount = indicator.getChildCount();
        // Equal counts return before a() is called.
        if (newCount == currentCount) {
            // nothing to do
            return;
        } else if (indicator.n < newCount) {
            indicator.n = indicator.o.getCurrentItem();
        } else {
            indicator.n = -1;
        }
        indicator.a();
    }
}
