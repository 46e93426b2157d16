/*
 * Detects and turns on display-cutout support by probing vendor features in a fixed order and
 * stopping at the first yes: first a package feature, then reflective calls into vendor classes,
 * then a system property. Each reflective step swallows every exception, so a device that lacks a
 * class or method simply falls through to the next check.
 */
package jscode;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Vendor notch support before API 28 (Huawei, Oppo, Vivo, Xiaomi), through their hidden APIs.
 */
public class NotchUtil {

    public static boolean hasNotch(Context context) {
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            return true;
        }
        try {
            Class<?> hw = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The result is unboxed from Boolean; a null result would throw, and the catch absorbs
            // that too.
            if ((Boolean) hw.getMethod("hasNotchInScreen").invoke(null)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        try {
            Class<?> vivo = context.getClassLoader().loadClass("android.util.FtFeature");
            if ((Boolean) vivo.getMethod("isFeatureSupport", int.class).invoke(null, 0x20)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            // The property must be exactly 1; a missing property returns the default 0, which
            // gives false.
            return (Integer) props.getMethod("getInt", String.class, int.class).invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception ignored) {
        }
        // Reached only when the system property lookup itself threw.
        return false;
    }

    /**
     * Lets the window use the notch area: Huawei's FLAG_NOTCH_SUPPORT and Xiaomi's extra flags.
     */
    public static void setNotch(Window window) {
        try {
            Class<?> ex = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // The flag is added to a wrapper built around the window's current attributes. Each
            // vendor step sits in its own try, so one failing does not stop the other.
            Object params = ex.getConstructor(WindowManager.LayoutParams.class).newInstance(window.getAttributes());
            ex.getMethod("addHwFlags", int.class).invoke(params, 0x00010000);
        } catch (Exception ignored) {
        }
        try {
            // The three bits are combined into one argument: 0x100 | 0x200 | 0x400 = 0x700.
            Window.class.getMethod("addExtraFlags", int.class).invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
        } catch (Exception ignored) {
        }
    }
}
