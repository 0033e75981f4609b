package com.nx.assist.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class SingleChoiceLayout extends LinearLayout {
    public SingleChoiceLayout(Context context) {
        super(context);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
    }

    public void setTextColor(int color) {
    }

    public void addItem(String text) {
    }

    public void selectItem(int index) {
    }

    public int getSelectedIndex() {
        return 0;
    }

    public void setAllEnabled(boolean enabled) {
    }
}
