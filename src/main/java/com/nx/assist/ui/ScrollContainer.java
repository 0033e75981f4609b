package com.nx.assist.ui;

import android.content.Context;
import android.widget.ScrollView;

/**
 * One Page of a Window: scrolls its content when tall; the name tag is the tab title.
 */
public class ScrollContainer extends ScrollView {
    private String nameTag;

    public ScrollContainer(Context context, String nameTag) {
        super(context);
        this.nameTag = nameTag;
    }

    public String getNameTag() {
        return nameTag;
    }
}
