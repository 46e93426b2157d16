/*
 * A RelativeLayout version of the percent layout that follows the same helper flow. handleMeasure
 * runs before the base measure, a second base measure follows when the helper requests it, and
 * adjustChildren runs after layout. Unlike the linear version, the incoming specs reach the helper
 * unchanged. Child params created from XML carry percent info parsed from their attributes.
 */
package com.dalnezo.gp.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {
    /**
     * Bound to this layout for its whole life; final, so every pass uses the same helper.
     */
    private final PercentLayoutHelper layoutHelper = new PercentLayoutHelper(this);

    public PercentRelativeLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutHelper.adjustChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper runs first with the unchanged specs, so the base measure that follows works
        // on the children as the helper left them.
        layoutHelper.handleMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (layoutHelper.needsRemeasure()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public PercentRelativeLayoutParams generateLayoutParams(AttributeSet paramAttributeSet) {
        return new PercentRelativeLayoutParams(getContext(), paramAttributeSet);
    }

    /**
     * Plays the same role as in the linear layout but extends RelativeLayout.LayoutParams, so
     * rule-based positioning still applies.
     */
    public static class PercentRelativeLayoutParams extends RelativeLayout.LayoutParams
            implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo layoutInfo;

        public PercentRelativeLayoutParams(Context paramContext, AttributeSet paramAttributeSet) {
            super(paramContext, paramAttributeSet);
            this.layoutInfo = PercentLayoutHelper.createLayoutInfo(paramContext, paramAttributeSet);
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
