package toast;

import android.content.Context;
import android.view.View;

/**
 * @description : 样式Toast
 * Toast显示参数配置接口
 */
public interface ToastConfig<V extends View> {

    /**
     * Creates and returns an instance of the view to use to display the toast.
     * The returned view can contain any content that you want to be shown.
     *
     */
    V createView(Context context);

    /**
     * Margin, offset and gravity getters match the parameter types of ToastApi.setMargin and
     * setGravity.
     */
    float getHorizontalMargin();
    float getVerticalMargin();
    //位移
    int getHorizontalOffset();
    int getVerticalOffset();

    int getGravity();

}
