package com.fenberix.speed.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleCheckViewTest {

    @Test
    public void redrawsAfterTheCheckIsDrawnKeepItAndFinishOnce() {
        CircleCheckView view = new CircleCheckView(RuntimeEnvironment.getApplication());
        int side = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(side, side);
        view.layout(0, 0, 300, 300);
        int[] finishes = {0};
        view.setOnProgressMaxListener(() -> finishes[0]++);
        float[] strokeEnd = {0};
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                strokeEnd[0] = stopX;
            }
        };

        view.start();
        while (finishes[0] == 0) {
            view.draw(canvas);
        }
        float end = strokeEnd[0];
        for (int i = 0; i < 5; i++) {
            view.draw(canvas);
        }
        assertEquals(end, strokeEnd[0], 0);
        assertEquals(1, finishes[0]);
    }
}
