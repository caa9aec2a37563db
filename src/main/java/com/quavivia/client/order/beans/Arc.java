/*
 * Holds a rectangle, a paint, four corner coordinates and a color for a shape drawn onto a Canvas.
 * Only rectF and mPaint are used when drawing. The corner fields and arcColor are just stored, so
 * they affect output only if the caller applies them to the rectangle or paint.
 */
package com.quavivia.client.order.beans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Arc {
    RectF rectF; // 绘制区域
    Paint mPaint;// 画笔
    int arcColor;
    int leftTop_x;
    int leftTop_y;
    int rightBottom_x;
    int rightBottom_y;

    /**
     * Each Arc gets its own anti-aliased Paint and a RectF whose edges are all 0, which the caller
     * must size before drawing.
     */
    public Arc() {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true); // 防止锯齿
        }

        if (rectF == null) {
            rectF = new RectF();
        }
    }

    public int getLeftTop_x() {
        return leftTop_x;
    }

    public void setLeftTop_x(int mLeftTop_x) {
        this.leftTop_x = mLeftTop_x;
    }

    public int getLeftTop_y() {
        return leftTop_y;
    }

    public void setLeftTop_y(int mLeftTop_y) {
        this.leftTop_y = mLeftTop_y;
    }

    public int getRightBottom_x() {
        return rightBottom_x;
    }

    public void setRightBottom_x(int mRightBottom_x) {
        this.rightBottom_x = mRightBottom_x;
    }

    public int getRightBottom_y() {
        return rightBottom_y;
    }

    public void setRightBottom_y(int mRightBottom_y) {
        this.rightBottom_y = mRightBottom_y;
    }

    public int getArcColor() {
        return arcColor;
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
    }

    public RectF getRectF() {
        return rectF;
    }

    /**
     * Stores the caller's object itself, so later changes to it affect what is drawn.
     */
    public void setRectF(RectF rectF) {
        this.rectF = rectF;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public void setmPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public void drawMyRectF(Canvas canvas) {
        canvas.drawRect(rectF, mPaint);
    }

    /**
     * Sweeps the full 360 degrees from 0 without joining to the center. This gives the whole oval
     * inscribed in rectF, outlined or filled according to the paint's style.
     */
    public void drawMyArc(Canvas canvas) {
        canvas.drawArc(rectF, 0, 360, false, mPaint);
    }
}
