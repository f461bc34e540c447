/*
 * onDraw paints a faint full ring, then an arc over it that starts at the top and sweeps mSweep
 * degrees. setValue moves mSweep toward a target with a ValueAnimator that redraws every frame.
 * reset cancels any animation and empties the arc, and setColorLevel swaps the arc colour.
 */
package com.fenberix.speed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.commonlib.utils.ResUtils;
import com.fenberix.speed.R;

/**
 * An arc of 0 to 360 degrees over a faint full ring, painted in one of the five level colours.
 */
public class CircleProgressView extends View {

    /**
     * Resolved once, through ResUtils, when the class loads; index 0 is the arc's starting colour.
     */
    public static int[] colors = {
            ResUtils.getColor(R.color.color_level_0),
            ResUtils.getColor(R.color.color_level_1),
            ResUtils.getColor(R.color.color_level_2),
            ResUtils.getColor(R.color.color_level_3),
            ResUtils.getColor(R.color.color_level_4)
    };

    private static final int STROKE_WIDTH = 12;
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    private int mSweep;

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(STROKE_WIDTH);
        // White at alpha 0x33, about a fifth opaque, so the ring stays faint under the arc.
        mRingPaint.setColor(0x33ffffff);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(STROKE_WIDTH);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(colors[0]);
    }

    /**
     * Animates the arc from where it stands to value degrees over ms milliseconds.
     */
    public void setValue(int value, int ms) {
        if (mAnimator != null) {
            // Cancelling keeps two animators from writing mSweep at once. The new animator starts
            // where the old one stopped: at 90, setValue(360, 500) runs from 90 to 360 in half a
            // second.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSweep, value);
        mAnimator.setDuration(ms);
        mAnimator.addUpdateListener(animation -> {
            mSweep = (int) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void setColorLevel(int level) {
        // level must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        mArcPaint.setColor(colors[level]);
        invalidate();
    }

    public void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mSweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half a stroke: a 200-pixel view
        // gets an oval from 6 to 194.
        float half = STROKE_WIDTH / 2f;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        // A start angle of -90 is twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(mRect, -90, mSweep, false, mArcPaint);
    }
}
