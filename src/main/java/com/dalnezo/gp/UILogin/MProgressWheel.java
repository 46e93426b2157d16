/*
 * Custom view that draws a grey quarter-circle stroke, 6 px inside its bounds. While spinning,
 * each draw moves the start angle on by 10 degrees and asks for the next draw 16 ms later, so the
 * arc makes a full turn every 36 frames.
 */
package com.dalnezo.gp.UILogin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small spinner: an arc that turns while spinning.
 */
public class MProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public MProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        // Stopping only clears the flag, so the arc stays drawn at its last angle.
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(6, 6, getWidth() - 6, getHeight() - 6);
        canvas.drawArc(bounds, angle, 90, false, paint);
        if (spinning) {
            // The modulo keeps the angle between 0 and 350; for example, 350 + 10 wraps to 0.
            angle = (angle + 10) % 360;
            postInvalidateDelayed(16);
        }
    }
}
