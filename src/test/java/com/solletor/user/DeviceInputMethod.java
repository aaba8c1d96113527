package com.solletor.user;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * The input method as on a device, where it is active while the screen's window holds focus (the
 * region pickers open only then); Robolectric's answers never active.
 */
@Implements(InputMethodManager.class)
public class DeviceInputMethod extends ShadowInputMethodManager {
    @Implementation
    @Override
    protected boolean isActive() {
        return true;
    }
}
