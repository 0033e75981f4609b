/*
 * ViewPager that can block swiping and can wrap its height to the current page. When height
 * wrapping is on, onMeasure() measures the adapter's current page with no height limit and forces
 * the pager to that height. updateHeight() then copies the last measured height into the pager's
 * LinearLayout params. Swiping is on and height wrapping is off until their setters change them.
 */
package com.nx.baseui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int childIndex;

    // Applies the last measured page height to the pager's layout params.
    public void updateHeight(int index) {
        this.childIndex = index;

        if (!needSetHeight) {
            return;
        }

        // An index past the current child count leaves the height unchanged, although the index
        // has already been stored.
        if (getChildCount() <= index) {
            return;
        }
        // The cast requires LinearLayout params; when no params exist yet, new MATCH_PARENT-wide
        // params are created.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measuredHeight);
        } else {
            lp.height = measuredHeight;
        }
        setLayoutParams(lp);
    }

    private int measuredHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!needSetHeight) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Height wrapping assumes a TabPagerAdapter, whose getViewAt() supplies the current page's
        // view.
        TabPagerAdapter adapter = (TabPagerAdapter) getAdapter();
        if (adapter == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        View view = adapter.getViewAt(getCurrentItem());
        if (view == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Size the pager exactly to the current page's unconstrained height.
        view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        measuredHeight = view.getMeasuredHeight();
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    private boolean needSetHeight = false;
    private boolean scrollable = true;

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            // Returning true consumes touches while swiping is blocked, so the pager does not
            // move.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without this, a swipe that starts on a clickable child would still start a drag.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    /**
     * The setting takes effect on the next measure pass; updateHeight() also returns early while
     * it is off.
     */
    public void setIsNeedSetHeight(boolean isNeedSetHeight) {
        this.needSetHeight = isNeedSetHeight;
    }
}
