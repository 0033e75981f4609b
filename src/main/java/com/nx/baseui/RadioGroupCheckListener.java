/*
 * Forwards radio-group selection changes to the native side when the group carries a non-empty
 * R.id.tagChange text tag and a non-empty plain key tag. The checked id itself is never sent.
 */
package com.nx.baseui;

import android.text.TextUtils;
import android.widget.RadioGroup;

import com.nx.assist.AssistNative;
import com.nx.assist.R;

class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    final LayoutBridge outer;

    RadioGroupCheckListener(LayoutBridge bridge) {
        outer = bridge;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Object changeTag = radioGroup.getTag(R.id.tagChange);
        if (changeTag != null) {
            String text = (String) changeTag;
            String key = (String) radioGroup.getTag();
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(key)) {
                AssistNative.notifyCall(key, text, 1);
            }
        }
    }
}
