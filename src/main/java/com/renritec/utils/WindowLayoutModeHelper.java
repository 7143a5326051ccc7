package com.renritec.utils;

import android.view.WindowManager;

/**
 * Isolates usage of {@link WindowManager.LayoutParams#layoutInDisplayCutoutMode},
 * which requires Android 9 (API 28). Callers must only invoke it on devices running
 * API 28 or higher.
 */
public final class WindowLayoutModeHelper {

    /**
     * There are no instances, because the class only holds a static helper.
     */
    private WindowLayoutModeHelper() {}

    /**
     * @param layoutParams window attributes for the activity window
     * @param mode {@link WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT},
     *     {@link WindowManager.LayoutParams#LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES}, etc.
     */
    public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int mode) {
        // This only assigns the field. On devices below API 28 the field does not exist, so
        // callers must check the version first.
        layoutParams.layoutInDisplayCutoutMode = mode;
    }
}
