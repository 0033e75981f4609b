package com.nx.assist.ui;

public interface OnItemSelectListener {
    void onItemSelected(int pos, boolean selected);
}
