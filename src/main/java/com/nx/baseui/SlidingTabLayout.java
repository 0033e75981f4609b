/*
 * Keeps a row of page titles in step with a ViewPager. setViewPager stores the pager and registers
 * a page-change listener that passes every scroll and selection to the SlidingTabStrip. It then
 * builds one centred TextView per adapter page, and tapping a title sets the pager's current item.
 * The pager must be set before populateTabStrip runs, because that method reads the adapter
 * through viewPager.
 */
package com.nx.baseui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * The tab titles over a pager: one clickable title per page in a SlidingTabStrip, which draws the
 * indicator under the selected one.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        super(context);
        // Filling the viewport stretches a short row of titles to the scroll view's width instead
        // of leaving it at its content width.
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset runs from 0 toward 1 while the pager moves from page position to
                // position + 1, so the strip can place the indicator between two titles.
                tabStrip.setScrollPosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // A settled selection passes an offset of 0, so the indicator rests fully on the
                // chosen title.
                tabStrip.setScrollPosition(position, 0f);
            }
        });
        // The tabs are built only after the listener is attached, and the build ends by placing
        // the indicator on the pager's current page.
        populateTabStrip();
    }

    /**
     * Rebuilds the titles from the pager's adapter; called again when pages are added.
     */
    void populateTabStrip() {
        // Old titles are cleared first, so calling this again after pages are added leaves no
        // duplicate titles.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // This is 12 dp in pixels: on a screen of density 3.0 it gives 36 px on every side of each
        // title.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each click listener captures its own final copy of the index, so tapping the third
            // title selects page 2.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Places the indicator on whatever page the pager already shows, with no offset.
        tabStrip.setScrollPosition(viewPager.getCurrentItem(), 0f);
    }

    public View getFocusView() {
        return this;
    }
}
