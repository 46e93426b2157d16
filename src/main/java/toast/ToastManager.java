/*
 * Toast controller contract: init with the application, apply a config, then show text for a
 * duration.
 */
package toast;

import android.app.Application;

/**
 * @description : Toast逻辑管理器
 * Toast的参数管理接口，接手Toast显示流的管理，以及让Toast显示的各种信息填充(包括了Toast参数)
 */
public interface ToastManager {
    void init(Application application);

    void setConfig(ToastConfig<?> config);

    void showToast(CharSequence text, long duration);
}
