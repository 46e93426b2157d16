// Stand-in for the percent-layout helper of the Android percent support library
// (android.support.percent.PercentLayoutHelper, served only as an AAR with another API): the
// members PercentLinearLayout and PercentRelativeLayout call. Children give
// app:layout_widthPercent / layout_heightPercent / layout_margin*Percent as "50%".
package com.dalnezo.gp.percent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {
    private final ViewGroup host;

    public PercentLayoutHelper(ViewGroup host) {
        this.host = host;
    }

    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** Percent values as fractions (0.5 for "50%"); -1 means unset. */
    public static class PercentLayoutInfo {
        public float widthPercent = -1, heightPercent = -1;
        public float leftMarginPercent = -1, topMarginPercent = -1, rightMarginPercent = -1,
                bottomMarginPercent = -1, startMarginPercent = -1, endMarginPercent = -1;
        private final ViewGroup.MarginLayoutParams saved = new ViewGroup.MarginLayoutParams(0, 0);

        void fillLayoutParams(ViewGroup.LayoutParams p, int widthHint, int heightHint) {
            saved.width = p.width;
            saved.height = p.height;
            if (widthPercent >= 0) p.width = Math.round(widthHint * widthPercent);
            if (heightPercent >= 0) p.height = Math.round(heightHint * heightPercent);
            if (!(p instanceof ViewGroup.MarginLayoutParams)) return;
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            saved.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
            saved.setMarginStart(m.getMarginStart());
            saved.setMarginEnd(m.getMarginEnd());
            if (leftMarginPercent >= 0) m.leftMargin = Math.round(widthHint * leftMarginPercent);
            if (topMarginPercent >= 0) m.topMargin = Math.round(heightHint * topMarginPercent);
            if (rightMarginPercent >= 0) m.rightMargin = Math.round(widthHint * rightMarginPercent);
            if (bottomMarginPercent >= 0) m.bottomMargin = Math.round(heightHint * bottomMarginPercent);
            if (startMarginPercent >= 0) m.setMarginStart(Math.round(widthHint * startMarginPercent));
            if (endMarginPercent >= 0) m.setMarginEnd(Math.round(widthHint * endMarginPercent));
        }

        void restoreLayoutParams(ViewGroup.LayoutParams p) {
            p.width = saved.width;
            p.height = saved.height;
            if (!(p instanceof ViewGroup.MarginLayoutParams)) return;
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) p;
            m.setMargins(saved.leftMargin, saved.topMargin, saved.rightMargin, saved.bottomMargin);
            m.setMarginStart(saved.getMarginStart());
            m.setMarginEnd(saved.getMarginEnd());
        }
    }

    private static PercentLayoutInfo infoOf(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        return p instanceof PercentLayoutParams ? ((PercentLayoutParams) p).getPercentLayoutInfo() : null;
    }

    /** Sets each percent child's size and margins from the parent's spec size minus padding. */
    public void handleMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();
        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            PercentLayoutInfo info = infoOf(child);
            if (info != null) info.fillLayoutParams(child.getLayoutParams(), widthHint, heightHint);
        }
    }

    /** A percent child that was WRAP_CONTENT and measured too small goes back to WRAP_CONTENT. */
    public boolean needsRemeasure() {
        boolean remeasure = false;
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            PercentLayoutInfo info = infoOf(child);
            if (info == null) continue;
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (info.widthPercent >= 0 && info.saved.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (child.getMeasuredWidthAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                remeasure = true;
            }
            if (info.heightPercent >= 0 && info.saved.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    && (child.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) != 0) {
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                remeasure = true;
            }
        }
        return remeasure;
    }

    /** Restores the params that handleMeasure replaced (called after layout). */
    public void adjustChildren() {
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            PercentLayoutInfo info = infoOf(child);
            if (info != null) info.restoreLayoutParams(child.getLayoutParams());
        }
    }

    /** Reads the percent attributes of a child by name; null when none is set. */
    public static PercentLayoutInfo createLayoutInfo(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            // Attributes are matched by name from any namespace, so layout_aspectRatio, which the
            // support library reads, is never picked up.
            if (name == null || !name.endsWith("Percent") || value == null || !value.endsWith("%")) continue;
            float percent = Float.parseFloat(value.substring(0, value.length() - 1)) / 100f;
            if (info == null) info = new PercentLayoutInfo();
            switch (name) {
                case "layout_widthPercent": info.widthPercent = percent; break;
                case "layout_heightPercent": info.heightPercent = percent; break;
                case "layout_marginPercent":
                    info.leftMarginPercent = info.topMarginPercent = percent;
                    info.rightMarginPercent = info.bottomMarginPercent = percent;
                    break;
                case "layout_marginLeftPercent": info.leftMarginPercent = percent; break;
                case "layout_marginTopPercent": info.topMarginPercent = percent; break;
                case "layout_marginRightPercent": info.rightMarginPercent = percent; break;
                case "layout_marginBottomPercent": info.bottomMarginPercent = percent; break;
                case "layout_marginStartPercent": info.startMarginPercent = percent; break;
                case "layout_marginEndPercent": info.endMarginPercent = percent; break;
            }
        }
        return info;
    }

    /** Width and height may be omitted by percent children (they default to 0). */
    public static void fillBaseAttributes(ViewGroup.LayoutParams params, TypedArray array,
            int widthAttr, int heightAttr) {
        params.width = array.getLayoutDimension(widthAttr, 0);
        params.height = array.getLayoutDimension(heightAttr, 0);
    }
}
