package com.nx.baseui;

import android.support.v4.view.PagerAdapter;
import android.view.View;

public class TabPagerAdapter extends PagerAdapter {
    public View getViewAt(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
