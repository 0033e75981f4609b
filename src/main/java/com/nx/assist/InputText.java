package com.nx.assist;

import android.inputmethodservice.InputMethodService;

/**
 * The app's input method service. Only its class name is read here, to tell it apart from the
 * other input methods.
 */
public class InputText extends InputMethodService {
}
