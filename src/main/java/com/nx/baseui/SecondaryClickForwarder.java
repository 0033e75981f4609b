/*
 * Forwards each click to the panel's clickListener, read at click time; while that listener is
 * null the click is dropped.
 */
package com.nx.baseui;

import android.view.View;

class SecondaryClickForwarder implements View.OnClickListener {
    final FloatingPanel outer;

    SecondaryClickForwarder(FloatingPanel floatingPanel) {
        outer = floatingPanel;
    }

    @Override
    public void onClick(View v) {
        if (outer.clickListener != null) {
            outer.clickListener.onClick(v);
        }
    }
}
