/*
 * Draws an animated check mark that is hidden until started. Each measure pass recomputes the
 * centered square, radius, start point and gradient paint. After start(), each onDraw call extends
 * a short down stroke and then a long up stroke by a fixed step, and queues the next frame until
 * the up stroke passes the radius. The listener is then told once. reset() zeroes all stroke
 * progress and hides the mark again.
 */
package com.fenberix.speed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CircleCheckView extends View {

    private static final String TAG = "CircleCheckView";
    private int mWidth;
    private int mHeight;

    private RectF firstARect;
    private Paint mPaint;
    private Paint checkPaint;
    private ValueAnimator mAnimator;

    private Shader mShader1, mShader2;
    private LinearGradient mShader3;
    private int startPointX;
    private int startPointY;
    private int centerX, centerY;
    private int radius;

    private int base_circle_side = 220;
    private final int BIG_STROKE_WIDTH = 10;
    private final int SMALL_STROKE_WIDTH = 1;
    private int startAngle = -90;
    private int sweepAngle = 0;

    int yellow = 0xffd6ec23;

    private int paintColor = yellow;
    /**
     * Pixels added to both x and y of the growing stroke each frame, so both strokes run at 45
     * degrees.
     */
    private int step = 10;
    /**
     * While true, onDraw draws nothing; reset() sets it and start() clears it.
     */
    private boolean isInit = true;

    private int firstARectSide;

    private OnProgressMaxListener mListener;

    private int bottomPointX;
    private int bottomPointY;
    private int currentPointX;
    private int currentPointY;

    private int endPointX;
    private int endPointY;

    /**
     * Offsets from the start point: the down stroke ends at (downAddX, downAddY), and the up
     * stroke ends at (upAddX, upAddY).
     */
    private int downAddX;
    private int downAddY;
    private int upAddX;
    private int upAddY;
    /**
     * Makes the up stroke take its first end point from the down stroke's end only once per run.
     */
    private boolean secLineInited = false;
    private boolean finished = false;

    public CircleCheckView(Context context) {
        this(context, null);
    }

    public CircleCheckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mAnimator = ValueAnimator.ofInt(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // initSize must run first, because initData builds the gradient from the start point and
        // radius that it sets.
        initSize();
        initData();
    }

    private void initSize() {
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Side of the largest centered square. For a 300x400 view: side 300, centerX 150, centerY
        // 200, radius 100, startPointX 150 - 60 = 90.
        firstARectSide = mHeight < mWidth ? mHeight : mWidth;
        centerX = mWidth / 2;
        centerY = mHeight / 2;
        radius = firstARectSide / 3;

        startPointX = centerX - firstARectSide / 5;
        startPointY = centerY;
    }

    private void initData() {
        //色值
        int yellow = 0xffd6ec23;
        int green = 0xff51b198;
        int[] colors1 = {green,yellow};

        float[] positions1 = {0, 1};
        int[] colors2 = new int[]{yellow, yellow, yellow};

        float[] positions2 = {0.3f, 0.5f, 1.0f};                    //渐变位置点

        // The gradient runs along the diagonal from 20 px above and left of the start point to
        // radius/3 below and right of it, going from green to yellow. CLAMP keeps the rest of the
        // check solid yellow.
        mShader3 = new LinearGradient(
                startPointX-20,             //x0
                startPointY-20,             //y0
                startPointX+radius / 3,               //x1
                startPointY+radius / 3,               //y1
                colors1,                        //色值，需要的颜色数组
                positions1,                     //相对位置，如果为null，则是均匀分布
                Shader.TileMode.CLAMP           //平铺方式 （CLAMP:将最后一个颜色延伸到画布的边沿，REPEAT:在渐变颜色结束的边界上渐变出现,MIRROR:根据渐变颜色反方向渐变过来,即APP界面颜色由深到浅,在由浅到深反方向变化,将继续填充画布）
        );

        //对勾画笔
        checkPaint = new Paint();                                  //创建画笔
        checkPaint.setStrokeWidth(dp2px(BIG_STROKE_WIDTH));         //设置画笔宽度
        checkPaint.setStyle(Paint.Style.FILL);                      //设置绘制为填充
        checkPaint.setAntiAlias(true);                            //开启抗锯齿
        checkPaint.setStrokeCap(Paint.Cap.ROUND);                 //设置线结尾形状为圆形
        checkPaint.setShader(mShader3);

        //外部分环形矩形
        firstARect = getRect(firstARectSide);
    }

    private RectF getRect(int side) {
        // The square is centered in the view, and integer division drops half pixels when the
        // difference is odd.
        int rectLeft = (mWidth - side) / 2;
        int rectTop = (mHeight - side) / 2;
        int rectRight = (mWidth + side) / 2;
        int rectBottom = (mHeight + side) / 2;

        return new RectF(rectLeft, rectTop, rectRight, rectBottom);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (isInit)
            return;

        drawCheck(canvas);
    }

    // 逐帧绘制对勾：先画向下的短边，再画向上的长边，完成后通知监听者
    private void drawCheck(Canvas canvas) {
        // The stroke grows in whole steps, so it can pass radius/3. With radius 100 the limit is
        // 33, and downAddX stops at 40.
        if (downAddX < radius / 3) {
            downAddX += step;
            downAddY += step;
        }

        canvas.drawLine(startPointX, startPointY, startPointX + downAddX, startPointY + downAddY, checkPaint);

        if (downAddX >= radius / 3) {
            if (!secLineInited) {
                // The up stroke begins where the down stroke ended, so the two lines meet at the
                // check's corner.
                upAddX = downAddX;
                upAddY = downAddY;
                secLineInited = true;
            }

            // Redraws after the last frame keep the finished stroke.
            if (upAddX <= radius) {
                upAddX += step;
                // Screen y grows downward, so subtracting moves the end point up and to the right.
                upAddY -= step;
            }

            canvas.drawLine(startPointX + downAddX, startPointY + downAddY, startPointX + upAddX, startPointY + upAddY, checkPaint);
        }

        // Frames continue until the up stroke passes radius. Starting from 30 and adding 10 per
        // frame, it ends at 70 when radius is 66, then onFinish is called once per run.
        if (upAddX <= radius) {
            // Queues the next frame after 6 ms. Each frame advances the strokes by one step.
            postInvalidateDelayed(6);
        } else if (!finished) {
            finished = true;
            if (mListener != null) mListener.onFinish();
        }
    }

    private int dp2px(int dpVal) {
        // Converts dp to pixels using the screen density, and the int cast truncates.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    public void reset() {
        // Zeroing every progress field, including the finished flag, lets the next start() draw
        // from the beginning and notify the listener again.
        isInit = true;
        downAddX = 0;
        downAddY = 0;
        upAddX = 0;
        upAddY = 0;
        secLineInited = false;
        finished = false;
        postInvalidate();
    }

    public void start() {
        // Only the first frame is requested here; drawCheck queues each later frame itself.
        isInit = false;
        postInvalidate();
    }

    public void setOnProgressMaxListener(OnProgressMaxListener listener) {
        mListener = listener;
    }

    public interface OnProgressMaxListener {
        void onFinish();
    }
}
