package com.nx.assist.ui;

import android.content.Context;
import android.widget.ScrollView;

public class ScrollContainer extends ScrollView {
    public ScrollContainer(Context context) {
        super(context);
    }

    public String getNameTag() {
        return null;
    }
}
