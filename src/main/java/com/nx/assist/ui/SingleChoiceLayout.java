package com.nx.assist.ui;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Radio items, one selected; item ids are their positions. The listener hears user clicks.
 */
public class SingleChoiceLayout extends RadioGroup {
    private OnItemSelectListener listener;
    private int textColor;

    public SingleChoiceLayout(Context context) {
        super(context);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void addItem(String text) {
        final RadioButton item = new RadioButton(getContext());
        item.setId(getChildCount());
        item.setText(text);
        item.setTextColor(textColor);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(item.getId(), item.isChecked());
                }
            }
        });
        addView(item);
    }

    public void selectItem(int index) {
        check(index);
    }

    public int getSelectedIndex() {
        return getCheckedRadioButtonId();
    }

    public void setAllEnabled(boolean enabled) {
        setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
