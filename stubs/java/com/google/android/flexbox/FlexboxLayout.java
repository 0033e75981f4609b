package com.google.android.flexbox;

/**
 * Stand-in for Google's flexbox library, which no registry here serves: only the layout params
 * that the widgets are given, as LinearLayout params so the LinearLayouts they sit in accept them.
 */
public class FlexboxLayout {
    public static class LayoutParams extends android.widget.LinearLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
