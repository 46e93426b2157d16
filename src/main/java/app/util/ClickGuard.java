/*
 * The state is static and shared by every caller, and only the latest view id and click time are
 * kept.
 */
package app.util;

/**
 * Ignores a second click on the same view within one second.
 */
public class ClickGuard {
    private static int lastViewId;
    private static long lastClickTime;

    public static boolean isFastClick(int viewId) {
        long now = System.currentTimeMillis();
        // A click on another view in between resets the guard, because every call records its id
        // and time.
        boolean fast = viewId == lastViewId && now - lastClickTime < 1000;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }
}
