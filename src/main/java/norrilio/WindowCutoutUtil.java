/*
 * Sets the display cutout mode on layout parameters supplied by the caller.
 */
package norrilio;

import android.view.WindowManager;

public final class WindowCutoutUtil {

    public static void setCutoutMode(WindowManager.LayoutParams windowLayoutParams, int cutoutMode) {
        windowLayoutParams.layoutInDisplayCutoutMode = cutoutMode;
    }

}
