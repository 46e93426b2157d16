/*
 * Declares what a toast implementation exposes: its view, text, duration, margins and gravity
 * offsets, plus showing and cancelling.
 */
package toast;

import android.view.View;

/**
 * @description : 样式Toast
 * Toast Api接口
 */

public interface ToastApi {

    void setView(View view);

    void setText(CharSequence s);
    void setDuration(int duration);
    void setMargin(float horizontalMargin, float verticalMargin);
    void setGravity(int gravity, int xOffset, int yOffset);
    void show();
    void cancel();
}
