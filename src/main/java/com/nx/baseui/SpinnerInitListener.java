/*
 * One-shot layout listener: on the spinner's next global layout it unregisters itself, clears the
 * R.id.tagSpinner tag, and then applies the stored selection index.
 */
package com.nx.baseui;

import android.view.ViewTreeObserver;
import android.widget.Spinner;

import com.nx.assist.R;

class SpinnerInitListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutBridge outer;
    final Spinner spinner;
    final int position;

    SpinnerInitListener(LayoutBridge bridge, Spinner targetSpinner, int selection) {
        outer = bridge;
        spinner = targetSpinner;
        position = selection;
    }

    @Override
    public void onGlobalLayout() {
        spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        spinner.setTag(R.id.tagSpinner, null);
        spinner.setSelection(position);
    }
}
