/*
 * A LinearLayout whose children can be sized by percentages read from their XML attributes, with a
 * PercentLayoutHelper bound to this view doing that work. The layout params from
 * generateLayoutParams hold each child's parsed percent info, which the helper reads while
 * measuring. Each measure runs the helper first and then the normal LinearLayout pass, plus a
 * second base pass when the helper asks for one. After layout, the helper's adjustChildren runs.
 * When this layout sits directly inside a ScrollView, the unspecified height is given a concrete
 * size before the helper sees it.
 */
package com.dalnezo.gp.percent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class PercentLinearLayout extends LinearLayout {
    /**
     * The helper keeps a reference to this layout, so each instance gets its own helper, reused
     * across every measure and layout pass.
     */
    private PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

    public PercentLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    /**
     * Uses the default display's full pixel height, and only when the context is not an Activity.
     */
    private int getScreenHeight() {
        WindowManager windowMgr = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowMgr.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after the base class has placed the children, so within one cycle adjustChildren
        // always follows handleMeasure.
        layoutHelper.adjustChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Rebuilt from its own size and mode, so it equals the incoming spec unless the ScrollView
        // branch below replaces it.
        int heightSpec = MeasureSpec.makeMeasureSpec(heightSize,heightMode);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        // Inside a ScrollView the height is unspecified, so use the content area or screen height
        if (heightMode == MeasureSpec.UNSPECIFIED && getParent() != null && getParent() instanceof ScrollView){
            int height;
            Context context = getContext();
            if(context instanceof Activity){
                Activity activity = (Activity)context;
                View view = activity.findViewById(android.R.id.content);
                // This is the content view's size from its most recent measure, not a fresh
                // measurement.
                height = view.getMeasuredHeight();
            } else {
                height = getScreenHeight();
            }

            // The mode stays UNSPECIFIED and only the size changes; for example, a content height
            // of 1800 gives a spec of size 1800 in UNSPECIFIED mode.
            heightSpec = MeasureSpec.makeMeasureSpec(height, heightMode);
        }

        // Only the helper gets the adjusted height spec; both super.onMeasure calls below still
        // use the original specs.
        layoutHelper.handleMeasure(widthSpec, heightSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the helper reports after the first base pass that another is needed, the base class
        // measures again with the same specs.
        if (layoutHelper.needsRemeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public PercentLinearLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PercentLinearLayoutParams(getContext(), attrs);
    }

    /**
     * Child params that keep LinearLayout's own fields, such as weight and gravity, alongside the
     * percent info; setBaseAttributes is routed to the helper so width and height are read its
     * way.
     */
    public static class PercentLinearLayoutParams extends LinearLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        public PercentLinearLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // Parsed once from the same attribute set at construction; getPercentLayoutInfo
            // returns this same object each time.
            this.layoutInfo = PercentLayoutHelper.createLayoutInfo(context, attrs);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            PercentLayoutHelper.fillBaseAttributes(this, a, widthAttr, heightAttr);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return this.layoutInfo;
        }
    }
}
