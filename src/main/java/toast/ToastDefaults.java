/*
 * Supplies fixed fallback display values for a ToastConfig: zero margins, zero offsets and
 * centered gravity. Each method ignores its config argument and returns the same constant every
 * time.
 */
package toast;

import android.view.Gravity;
import android.view.View;

/**
 * description : 自定义Toast工具类，里面定义的是显示的各种默认参数值
 */
public final class ToastDefaults<V extends View> {

    //默认的边距参数
    public static float defaultHorizontalMargin(ToastConfig<?> config){
        return 0.0f;
    }

    public static float defaultVerticalMargin(ToastConfig<?> config){
        return 0.0f;
    }

    //默认的位移参数
    public static int defaultHorizontalOffset(ToastConfig<?> config){
        return 0;
    }

    public static int defaultVerticalOffset(ToastConfig<?> config){
        return 0;
    }

    //默认的显示位置参数
    public static int defaultGravity(ToastConfig<?> config){
        //居中显示
        return Gravity.CENTER;
    }

}
