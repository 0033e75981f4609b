/*
 * Forwards each click to the panel's backListener, read at click time; while that listener is null
 * the click does nothing.
 */
package com.nx.baseui;

import android.view.View;

class PrimaryClickForwarder implements View.OnClickListener {
    final FloatingPanel outer;

    PrimaryClickForwarder(FloatingPanel floatingPanel) {
        outer = floatingPanel;
    }

    @Override
    public void onClick(View v) {
        if (outer.backListener != null) {
            outer.backListener.onClick(v);
        }
    }
}
