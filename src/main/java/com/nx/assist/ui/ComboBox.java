package com.nx.assist.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.nx.assist.R;

/**
 * A drop-down choice. The listener hears only picks that change the selection set in code.
 */
public class ComboBox extends Spinner {
    private ArrayAdapter<String> adapter;
    private int selected = 0;

    public ComboBox(Context context) {
        super(context);
        adapter = new ArrayAdapter<String>(context, R.layout.ui_spinner_dropdown_item);
        setAdapter(adapter);
    }

    public void setOnItemSelectListener(final OnItemSelectListener listener) {
        setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != selected) {
                    selected = position;
                    listener.onItemSelected(position, true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void addItem(String text) {
        adapter.add(text);
    }

    public void setSelectedIndex(int index) {
        selected = index;
        setSelection(index);
    }

    public int getSelectedIndex() {
        return getSelectedItemPosition();
    }

    public void setEnableEx(boolean enabled) {
        setEnabled(enabled);
    }
}
