/*
 * Dismisses the floating log window when its close button is clicked; LogView.createView attaches
 * it to that button.
 */
package com.nx.assist.overlay;

import android.view.View;

import com.nx.assist.overlay.window.FloatingWindow;

class CloseClickListener implements View.OnClickListener {

    final LogView owner;
    final FloatingWindow window;

    CloseClickListener(LogView owner, FloatingWindow window) {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
            window.dismiss();
    }
}
