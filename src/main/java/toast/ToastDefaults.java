package toast;

import android.view.Gravity;
import android.view.View;

/**
 * description : 自定义Toast工具类，里面定义的是显示的各种默认参数值
 */
public final class ToastDefaults<V extends View> {

    //默认的边距参数
    public static float defaultHorizontalMargin(ToastConfig<?> config){
        // All defaults ignore the config passed in: zero margins, zero offsets and centered
        // gravity.
        float marginHorizontal=0.0f;
        return marginHorizontal;
    }

    public static float defaultVerticalMargin(ToastConfig<?> config){
        float marginVertical=0.0f;
        return marginVertical;
    }

    //默认的位移参数
    public static int defaultHorizontalOffset(ToastConfig<?> config){
        int xOffset=0;
        return xOffset;
    }

    public static int defaultVerticalOffset(ToastConfig<?> config){
        int yOffset=0;
        return yOffset;
    }

    //默认的显示位置参数
    public static int defaultGravity(ToastConfig<?> config){
        //居中显示
        return Gravity.CENTER;
    }

}
