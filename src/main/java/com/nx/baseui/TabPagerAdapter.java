package com.nx.baseui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab pages of a panel, each a view with its title.
 */
public class TabPagerAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<View>();
    private final List<String> titles = new ArrayList<String>();

    void addPage(View view, String title) {
        views.add(view);
        titles.add(title);
    }

    /**
     * null past the last page (ViewPagerEx asks for the current item, 0 while there are none).
     */
    public View getViewAt(int position) {
        return position < views.size() ? views.get(position) : null;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
