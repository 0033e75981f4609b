package com.nx.assist.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class ComboBox extends LinearLayout {
    public ComboBox(Context context) {
        super(context);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
    }

    public void addItem(String text) {
    }

    public void setSelectedIndex(int index) {
    }

    public int getSelectedIndex() {
        return 0;
    }

    public void setEnableEx(boolean enabled) {
    }
}
