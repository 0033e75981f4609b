/*
 * One-shot layout listener: on the spinner's next global layout it removes itself from the tree
 * observer, clears R.id.tagSpinner, and then selects the stored position, the same steps
 * SpinnerInitListener takes.
 */
package com.nx.baseui;

import android.view.ViewTreeObserver;
import android.widget.Spinner;

import com.nx.assist.R;

class SpinnerTagResetListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutBridge outer;
    final Spinner spinner;
    final int position;

    SpinnerTagResetListener(LayoutBridge outer, Spinner spinner, int position) {
        this.outer = outer;
        this.spinner = spinner;
        this.position = position;
    }

    @Override
    public void onGlobalLayout() {
        spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        spinner.setTag(R.id.tagSpinner, null);
        spinner.setSelection(position);
    }
}
