// Stand-in for the commonlib library (not served by any registry): a row of page dots, the
// selected one in its own colour.
package com.android.commonlib.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPageCount;
    private int mSelected;
    private int mSize = 20;
    private int mGap = 40;
    private int mNormalColor = 0xff888888;
    private int mSelectedColor = 0xffffffff;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        mPageCount = count;
        requestLayout();
    }

    /**
     * Dot diameter and the distance between two dot centres, in px.
     */
    public void setIndicator(int size, int gap) {
        mSize = size;
        mGap = gap;
        requestLayout();
    }

    public void setIndicatorColor(int normal, int selected) {
        mNormalColor = normal;
        mSelectedColor = selected;
        invalidate();
    }

    public void setSelectedPosition(int position) {
        mSelected = position;
        invalidate();
    }

    public int getSelectPosition() {
        return mSelected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mPageCount == 0 ? 0 : (mPageCount - 1) * mGap + mSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mPageCount; i++) {
            mPaint.setColor(i == mSelected ? mSelectedColor : mNormalColor);
            canvas.drawCircle(mSize / 2f + i * mGap, getHeight() / 2f, mSize / 2f, mPaint);
        }
    }
}
