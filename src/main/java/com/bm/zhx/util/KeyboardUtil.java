/*
 * Shows or hides the soft keyboard for an EditText through InputMethodManager; if that system
 * service is unavailable, both methods do nothing.
 */
package com.bm.zhx.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘
 */
public class KeyboardUtil {

    /**
     * 打开软键盘
     */
    public static void openKeyboard(EditText editText, Context context) {
        // The field is made focusable and given focus first, because the input method only shows a
        // keyboard for the view that holds input focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding uses the field's window token, so the field must be attached to a window for
            // this to act.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
