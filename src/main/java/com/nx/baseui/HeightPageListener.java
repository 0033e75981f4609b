/*
 * Page-change listener that tells a ViewPagerEx to resize itself to the newly selected page
 * through updateHeight(position). Scroll and scroll-state events do nothing, so selection is the
 * only trigger.
 */
package com.nx.baseui;

import android.support.v4.view.ViewPager;

class HeightPageListener implements ViewPager.OnPageChangeListener {
    final FloatingPanel outer;
    final ViewPagerEx pager;

    HeightPageListener(FloatingPanel floatingPanel, ViewPagerEx viewPagerEx) {
        outer = floatingPanel;
        pager = viewPagerEx;
    }

    @Override
    public void onPageSelected(int position) {
        pager.updateHeight(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
