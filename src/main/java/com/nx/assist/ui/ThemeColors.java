/*
 * Holds two colour constants that are read from app resources through AssistHelper when the class
 * first loads.
 */
package com.nx.assist.ui;

import com.nx.assist.AssistHelper;
import com.nx.assist.R;

public class ThemeColors {
    public final static int deepSkyColor = AssistHelper.getColor(R.color.colorDeepSkyColor);
    public final static int liteBlackColor = AssistHelper.getColor(R.color.colorLitteBlack);
}
