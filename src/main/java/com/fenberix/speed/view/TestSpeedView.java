/*
 * Draws a rocket with a tail of five random-length lines, coloured and skinned by a speed level
 * and rotated by a direction. While the view is attached, a 120 ms repeating animation invalidates
 * the view at its cycle starts. Each onDraw rotates the canvas, places the drawable below the
 * centre, then rebuilds the tail coordinates with fresh random offsets. A change of direction
 * plays a fade-and-slide enter animation, which replaces the refresh animation until its end
 * callback restarts it. Measurement reserves room for the drawable plus the 300 px maximum tail
 * length, and the drawing geometry uses the same figure.
 */
package com.fenberix.speed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.android.commonlib.utils.BaseBitmapUtils;
import com.android.commonlib.utils.L;
import com.android.commonlib.utils.ResUtils;
import com.fenberix.speed.R;

import java.util.Random;

/**
 * 检测网速的画面 view
 */

public class TestSpeedView extends View {

    /**
     * Current direction. onDraw reads it for the canvas rotation, and stopSetAnimation reads it to
     * pick the exit slide. It changes only when an enter animation starts, not when
     * setDrawDirection is called.
     */
    int mDirection;
    /**
     * Line colour for each level 0–4. setDrawLevel indexes this array and drawables with the same
     * level, so both must keep the same length and order.
     */
    private int[] colors = {
            ResUtils.getColor(R.color.color_level_0),
            ResUtils.getColor(R.color.color_level_1),
            ResUtils.getColor(R.color.color_level_2),
            ResUtils.getColor(R.color.color_level_3),
            ResUtils.getColor(R.color.color_level_4)
    };
    /**
     * Rocket drawable for each level, read with the same index as colors. The current one sets the
     * measured size and how far the tail spreads.
     */
    private Drawable[] drawables = {
            ResUtils.getDrawable(R.drawable.rocket5),
            ResUtils.getDrawable(R.drawable.rocket4),
            ResUtils.getDrawable(R.drawable.rocket3),
            ResUtils.getDrawable(R.drawable.rocket1),
            ResUtils.getDrawable(R.drawable.rocket2),
    };
    public static final int DIRECTION_DOWN = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_LEFT = 2;
    public static final int DIRECTION_RIGHT = 3;
    private static final int JUMP_SIZE = 100;
    MyAnimation mAnimation;
    /**
     * Length in milliseconds of one MyAnimation cycle.
     */
    private static final long DEFAULT_REFRESH_TIME = 120L;
    Random mRandom;
    private static final int LINE_NUM = 5;
    private static final int LINE_WIDTH = 8;
    /**
     * Maximum tail length in pixels. It is added to the measured height, and onDraw and
     * setLinesPath use it to offset both the rocket and the tail ends.
     */
    private static final int mMaxLineLength = 300;
    public static final int LEVEL_0 = 0;
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;

    Drawable mDrawable;
    Paint mPaintLine;
    int mLevel;

    public TestSpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors chain into this one, so every construction path runs init and
        // builds the paint, rect, animation and random source.
        init();
    }

    public TestSpeedView(Context context) {
        this(context, null);
    }

    public TestSpeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The refresh runs only while the view is attached; onDetachedFromWindow cancels it.
        startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    private void init() {
        // 画线设置
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true); // 抗锯齿
        mPaintLine.setColor(colors[0]); // 预设等级0
        mPaintLine.setStrokeWidth(LINE_WIDTH); // 线宽
        // Round caps extend each tail line by half the stroke width (4 px) past its endpoints.
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);

        // The default look is level 0, matching the colour set on the paint above.
        mDrawable = drawables[0];

        // Built once and rewritten by onDraw on every draw; setLinesPath reads its left edge.
        mDrawRect = new Rect();

        mAnimation = new MyAnimation();

        mRandom = new Random();
    }

    /**
     * Levels outside 0–4 are ignored and the current look stays. A valid level swaps the paint
     * colour and the rocket together. postInvalidate lets this be called from a non-UI thread.
     */
    public void setDrawLevel(int level) {
        if (level < 0 || level > 4) {
            return;
        }
        mPaintLine.setColor(colors[level]);
        mDrawable = drawables[level];
        postInvalidate();
    }

    /**
     * Starts the enter animation for the new direction at once. mDirection itself changes only
     * when that animation starts.
     */
    public void setDrawDirection(int direction) {
        startSetAnimation(direction);
    }

    /**
     * Plays a one-second fade-out that slides away according to the current mDirection, then
     * chains to the enter animation for the new direction when it ends.
     */
    private void stopSetAnimation(final int direction) {
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        TranslateAnimation ta = null;
        if (mDirection == DIRECTION_DOWN) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.out_to_bottom);
        } else if (mDirection == DIRECTION_UP) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.out_to_top);
        } else if (DIRECTION_LEFT == mDirection) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.out_to_left);
        } else if (DIRECTION_RIGHT == mDirection) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.out_to_right);
        }
        // false means each child keeps its own interpolator.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(aa);
        set.addAnimation(ta);
        // The set's duration is applied to both children and overrides any durations loaded from
        // the XML.
        set.setDuration(1000);
        set.setFillAfter(false);
        // With fill disabled, the view returns to its untransformed place when the set ends.
        set.setFillEnabled(false);
        startAnimation(set);
        // The set begins on a later frame, so a listener attached after startAnimation still
        // receives its start and end callbacks.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                startSetAnimation(direction);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * direction is expected to be one of the four DIRECTION_ constants, and it picks the slide-in
     * resource; for example, DIRECTION_DOWN enters from the top. The set is a half-second fade-in
     * combined with the slide.
     */
    private void startSetAnimation(final int direction) {
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        TranslateAnimation ta = null;
        if (direction == DIRECTION_DOWN) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.in_from_top);
        } else if (direction == DIRECTION_UP) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.in_from_bottom);
        } else if (DIRECTION_LEFT == direction) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.in_from_right);
        } else if (DIRECTION_RIGHT == direction) {
            ta = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.in_from_left);
        }
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(aa);
        set.addAnimation(ta);
        set.setDuration(500);
        set.setFillAfter(false);
        set.setFillEnabled(false);
        // Starting this set replaces MyAnimation on the view, which is why the end callback calls
        // startAnim.
        startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                L.d("is true end");
                // Restores full opacity, then restarts the refresh animation that
                // startAnimation(set) displaced.
                setAlpha(1.0f);
                startAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                L.d("is true start");
                // mDirection is switched when the enter animation starts, so onDraw already uses
                // the new rotation while the rocket slides in.
                mDirection = direction;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * AT_MOST and UNSPECIFIED both use the content width: padding plus the current drawable's
     * intrinsic width, capped by the spec size only under AT_MOST. EXACTLY takes the spec size.
     * For example, a 120 px drawable with 10 px padding on each side under AT_MOST 100 gives
     * min(140, 100) = 100.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);// 取模式
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = getPaddingLeft() + getPaddingRight() + mDrawable.getIntrinsicWidth();// getIntrinsicWidth拿到真正的宽度
                if (specMode == MeasureSpec.AT_MOST)
                    result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Same rule as measureWidth, except the content height also adds mMaxLineLength for the tail.
     * For example, a 100 px tall drawable with no padding under UNSPECIFIED gives 400.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                result = getPaddingTop() + getPaddingBottom() + mDrawable.getIntrinsicHeight() + mMaxLineLength;// 加上线的最大长度300
                if (specMode == MeasureSpec.AT_MOST)
                    result = Math.min(result, specSize);
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    // 画火箭
    private Rect mDrawRect;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // Rotation is about the view centre. DOWN is the unrotated layout, UP turns it 180°, LEFT
        // 90° and RIGHT 270°. Any other value leaves the canvas unrotated.
        switch (mDirection) {
            case DIRECTION_DOWN:
                break;
            case DIRECTION_UP:
                canvas.rotate(180, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case DIRECTION_LEFT:
                canvas.rotate(90, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
            case DIRECTION_RIGHT:
                canvas.rotate(270, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                break;
        }

        // The rect is centred horizontally and sits below the centre. With a measured height of
        // 600 and a 100 px tall drawable: top = 300 + (300 − 100) / 2 = 400 and bottom = 300 +
        // (100 + 300) / 2 = 500.
        mDrawRect.set(getMeasuredWidth() / 2 - mDrawable.getIntrinsicWidth() / 2,
                getMeasuredHeight() / 2 + (mMaxLineLength - mDrawable.getIntrinsicHeight()) / 2,
                getMeasuredWidth() / 2 + mDrawable.getIntrinsicWidth() / 2,
                getMeasuredHeight() / 2 + (mDrawable.getIntrinsicHeight() + mMaxLineLength) / 2);

        // The drawable is converted to a bitmap on every draw and drawn at the rect's top-left
        // corner.
        canvas.drawBitmap(BaseBitmapUtils.drawableToBitmap(mDrawable), mDrawRect.left, mDrawRect.top, mPaintLine);
        // 画线/////////////////////////////////////////////////////////

        setLinesPath();

        // The tail coordinates were just rebuilt from the rect set above, and must be, because
        // their x positions come from mDrawRect.left. Each group of four floats is one segment.
        canvas.drawLines(lines, mPaintLine);

        // Pairs with save(), so the rotation ends with this draw.
        canvas.restore();
    }

    // 每条线的 笔划
    float[] lines = new float[LINE_NUM * 4];

    /**
     * 设置火箭尾巴坐标
     */
    private void setLinesPath() {

        // Spacing between lines so that the five strokes span the drawable's width: gap = (width −
        // 5·8) / 4. For a 120 px drawable, gap = (120 − 40) / 4 = 20, so line centres sit at left
        // + 4, 32, 60, 88 and 116, and the last stroke ends at left + 120.
        int gap = (int) (mDrawable.getIntrinsicWidth() - LINE_NUM * mPaintLine.getStrokeWidth()) / (LINE_NUM - 1);

        for (int i = 0; i < LINE_NUM; i++) {

            for (int j = 0; j < 4; j++) {
                // Both ends share the same x, so each tail line is vertical in the unrotated
                // frame.
                lines[i * 4] = mDrawRect.left + gap * i + i * mPaintLine.getStrokeWidth() + mPaintLine.getStrokeWidth() / 2f;
                // The top end starts at the far end of the reserved 300 px and is pushed down by
                // 0–99 px at random. With height 600 and drawable height 100: y = 300 − 200 + r,
                // which gives 100 to 199.
                lines[i * 4 + 1] = getMeasuredHeight() / 2 - (mDrawable.getIntrinsicHeight() + mMaxLineLength) / 2 + mRandom.nextInt(100);
                lines[i * 4 + 2] = mDrawRect.left + gap * i + i * mPaintLine.getStrokeWidth() + mPaintLine.getStrokeWidth() / 2f;
                // The bottom end sits at the rocket's top edge (400 in the same example) and is
                // pulled up by 0–49 px, so line lengths change from draw to draw.
                lines[i * 4 + 3] = getMeasuredHeight() / 2 + (mMaxLineLength - mDrawable.getIntrinsicHeight()) / 2 - mRandom.nextInt(100) / 2;
            }
        }
    }

    // 马达~
    private class MyAnimation extends Animation {

        /**
         * initialize runs when the animation starts on the view. It sets 120 ms cycles that repeat
         * forever, each starting again from the beginning.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(DEFAULT_REFRESH_TIME);
            setRepeatMode(RESTART);
            setRepeatCount(INFINITE);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Invalidates only on frames whose interpolated time is exactly 0, which is the start
            // of a cycle. That redraw re-randomises the tail.
            if (interpolatedTime == 0) {
                invalidate();
            }
        }
    }

    private void startAnim() {
        if (mAnimation != null) {
            startAnimation(mAnimation);
        }
    }

    private void stopAnim() {
        if (mAnimation != null) {
            // Cancelling stops the endless repeat. Only startAnim starts it again, either on
            // reattach or after an enter animation ends.
            mAnimation.cancel();
        }
    }

}
