/*
 * Forwards check-state changes of tagged compound buttons to the native side. The button's
 * R.id.tagChange tag supplies the text and its plain tag supplies the key, and both must be
 * non-empty.
 */
package com.nx.baseui;

import android.text.TextUtils;
import android.widget.CompoundButton;

import com.nx.assist.AssistNative;
import com.nx.assist.R;

class CompoundButtonCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LayoutBridge outer;

    CompoundButtonCheckListener(LayoutBridge bridge) {
        outer = bridge;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Object changeTag = compoundButton.getTag(R.id.tagChange);
        if (changeTag != null) {
            String text = (String) changeTag;
            String key = (String) compoundButton.getTag();
            // The new checked state itself is not sent; only the two tags are.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(key)) {
                AssistNative.notifyCall(key, text, 1);
            }
        }
    }
}
