/*
 * Row of tab views that draws a colored indicator bar under the tab at the current scroll
 * position, plus a full-width bottom border. setScrollPosition() stores the selected index and the
 * fraction scrolled toward the next tab. onDraw() uses both values to interpolate the bar's edges
 * and its color between those two tabs. Colors come from a custom TabColorizer when one is set,
 * and otherwise from a built-in colorizer that cycles through an int array.
 */
package com.nx.baseui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;
    private final SimpleTabColorizer defaultColorizer;
    private int selectedPosition;
    private float selectionOffset;
    private SlidingTabLayout.TabColorizer customColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw() by default; clearing this flag lets the indicator and the
        // border be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int themeForegroundColor = outValue.data;

        // The bottom border uses the theme's foreground color with its alpha replaced.
        final int defaultBottomBorderColor = withAlpha(themeForegroundColor,
                (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        defaultColorizer.setColors(new int[]{-13388315});

        bottomBorderThickness = (int) (0 * density);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBottomBorderColor);

        // Thicknesses are dp values converted to pixels by the screen density; with a density of
        // 2, the bar is 6 px tall.
        selectedIndicatorThickness = (int) (3 * density);
        selectedIndicatorPaint = new Paint();
    }

    public void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        customColorizer = customTabColorizer;
        invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Passing explicit colors drops any custom colorizer, so the default one is used again.
        customColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    public void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customColorizer != null
                ? customColorizer : defaultColorizer;
        if (childCount > 0) {
            // selectedPosition must index an existing child here.
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation applies only while the strip is partway toward a next tab that exists;
            // on the last tab the bar stays where it is.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor is weighted by the offset, so at an offset of 0.5 the bar shows an
                    // even mix of the two colors.
                    color = blendColors(nextColor, color, selectionOffset);
                }

                View nextTitle = getChildAt(selectedPosition + 1);
                // For example, an offset of 0.25 with a current left of 0 and a next left of 100
                // gives a left of 25.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }

        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height,
                bottomBorderPaint);
    }

    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color),
                Color.blue(color));
    }

    /**
     * Mixes each channel linearly: a ratio of 1 gives color1 and a ratio of 0 gives color2. Alpha
     * is not carried over, so the result is opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Positions past the end of the array wrap around: with three colors, position 4 uses
            // colors[1].
            return colors[position % colors.length];
        }

        public void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
