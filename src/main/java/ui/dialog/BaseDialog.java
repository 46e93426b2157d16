/*
 * Base class for non-cancelable dialogs tied to an Activity. onCreate inflates the subclass
 * layout, then initDialog turns off cancelling, runs the subclass's onInit and applies the window
 * parameters. As a result, onInit can already find views but runs before the window is adjusted. A
 * press outside the focused view hides the soft keyboard.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.sdk.Logger2;
import app.jscode.SdkUtils;
import display.DisplayUtils;

/**
 * 弹窗基类
 */
public abstract class BaseDialog extends Dialog {
    private static final String TAG = "yyv";
    private final int baseHeight = 320;
    private final int baseWidth = 320;
    private final int defaultMargin = 27;
    private final int maxWidth = 320;
    protected Activity activity;

    public BaseDialog(Activity context,int style) {
        super(context, style);
        activity = context;
    }


    private void applyWindowParams() {
        int margin = getDefaultMargin();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();

        DisplayUtils.dpToPx(activity, 350.0F);
        // Only the height is changed, to wrap its content; the width keeps the value already in
        // the attributes.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Logger2.logInfo(TAG, "p.height >> " + p.height);
        Logger2.logInfo(TAG, "p.width >> " + p.width);
        this.getWindow().setAttributes(p);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (SdkUtils.isTouchOutside(v, ev)) {
                SdkUtils.hideKeyboard(activity, v);
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }

    protected int getDefaultMargin() {
        return defaultMargin;
    }

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initDialog();
    }

    protected void setupWindow() {
        applyWindowParams();
    }

    protected abstract void onInit();

    protected void initDialog() {
        // Neither the back key nor an outside touch closes the dialog, so subclasses or their
        // listeners must dismiss it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        onInit();
        setupWindow();
    }
}
