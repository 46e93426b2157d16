/*
 * Callbacks a host forwards to a UI component for lifecycle steps, back presses and showing.
 */
package app.lifecycle;

/**
 * UI生命周期管理接口
 */
public interface LifecycleListener {
    // 返回是否拦截
    boolean handleBackPressed();
    void onStart();
    void onStop();
    void onResume();
    void show();
}
