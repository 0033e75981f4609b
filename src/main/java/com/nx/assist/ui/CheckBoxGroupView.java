package com.nx.assist.ui;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxGroupView extends LinearLayout {
    public CheckBoxGroupView(Context context) {
        super(context);
    }

    public List<Integer> getSelectedItems() {
        return new ArrayList<Integer>();
    }

    public void clearSelection() {
    }

    public void selectItem(int index) {
    }

    public void setAllEnabled(boolean enabled) {
    }
}
