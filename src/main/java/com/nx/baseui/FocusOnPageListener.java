/*
 * Page-change listener that acts on each page selection and ignores scrolling events. It makes the
 * tab layout focusable, also in touch mode, and then moves focus to the view the layout reports as
 * its focus view.
 */
package com.nx.baseui;

import android.support.v4.view.ViewPager;

class FocusOnPageListener implements ViewPager.OnPageChangeListener {
    final FloatingPanel outer;
    final SlidingTabLayout layout;

    FocusOnPageListener(FloatingPanel floatingPanel, SlidingTabLayout slidingTabLayout) {
        outer = floatingPanel;
        layout = slidingTabLayout;
    }

    @Override
    public void onPageSelected(int position) {
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.getFocusView().requestFocus();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
