package com.nx.assist.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Check box items, any number selected; each added Option's text becomes a check box.
 */
public class CheckBoxGroupView extends LinearLayout {
    public CheckBoxGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public void addView(View child) {
        CheckBox item = new CheckBox(getContext());
        item.setText(((TextView) child).getText());
        super.addView(item);
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<Integer>();
        for (int i = 0; i < getChildCount(); i++) {
            if (((CheckBox) getChildAt(i)).isChecked()) {
                items.add(i);
            }
        }
        return items;
    }

    public void clearSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            ((CheckBox) getChildAt(i)).setChecked(false);
        }
    }

    public void selectItem(int index) {
        ((CheckBox) getChildAt(index)).setChecked(true);
    }

    public void setAllEnabled(boolean enabled) {
        setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
