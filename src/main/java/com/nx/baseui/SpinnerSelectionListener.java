/*
 * One-shot layout listener created by a ViewFactory. On the spinner's next global layout it
 * unregisters itself and applies the stored selection, and it clears the R.id.tagSpinner tag only
 * after setSelection() rather than before.
 */
package com.nx.baseui;

import android.view.ViewTreeObserver;
import android.widget.Spinner;

import com.nx.assist.R;

class SpinnerSelectionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewFactory outer;
    final Spinner spinner;
    final int position;

    SpinnerSelectionListener(ViewFactory factory, Spinner targetSpinner, int selection) {
        outer = factory;
        spinner = targetSpinner;
        position = selection;
    }

    @Override
    public void onGlobalLayout() {
        spinner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        spinner.setSelection(position);
        spinner.setTag(R.id.tagSpinner, null);
    }
}
