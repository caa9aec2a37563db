/*
 * Holds a bounding box as four int fields, a RectF and two anti-aliased paints, and draws the
 * RectF either as a rectangle or as a filled circle with an outline. Drawing uses only rectF; the
 * int coordinates are separate fields that the draw methods do not read.
 */
package com.quavivia.client.order.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class MyCircle {
	int leftTop_x;
	int leftTop_y;
	int rightBottom_x;
	int rightBottom_y;
	int arcColor;
	RectF rectF;
	Paint mPaint;
	Paint storke_paint;

	public MyCircle() {
		// Fields have no initializers, so both paints and the RectF are always created by this
		// constructor.
		if (mPaint == null) {
			mPaint = new Paint();
			storke_paint = new Paint();
			storke_paint.setAntiAlias(true);
			mPaint.setAntiAlias(true);
		}
		if (rectF == null) {
			rectF = new RectF();
		}
	}

	public int getLeftTop_x() {
		return leftTop_x;
	}

	public void setLeftTop_x(int leftTop_x) {
		this.leftTop_x = leftTop_x;
	}

	public int getLeftTop_y() {
		return leftTop_y;
	}

	public void setLeftTop_y(int leftTop_y) {
		this.leftTop_y = leftTop_y;
	}

	public int getRightBottom_x() {
		return rightBottom_x;
	}

	public void setRightBottom_x(int rightBottom_x) {
		this.rightBottom_x = rightBottom_x;
	}

	public int getRightBottom_y() {
		return rightBottom_y;
	}

	public void setRightBottom_y(int rightBottom_y) {
		this.rightBottom_y = rightBottom_y;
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

	public Paint getStorke_paint() {
		return storke_paint;
	}

	public void setStorke_paint(Paint storke_paint) {
		this.storke_paint = storke_paint;
	}

	/**
	 * 画圆的方法
	 * 
	 * @param canvas
	 * @param width
	 *            画笔宽度
	 * @param storke_color
	 *            画笔颜色
	 */
	public void drawMyCircle(Canvas canvas, int width, int storke_color) {
		// A 360 degree arc in the oval of rectF, drawn with mPaint's default fill style, paints
		// the whole disc; the outline is then drawn on top.
		canvas.drawArc(rectF, 0, 360, false, mPaint);
		// The stroke paint is reconfigured on every call, so the width and colour from the last
		// call win.
		storke_paint.setColor(storke_color);
		storke_paint.setStyle(Paint.Style.STROKE);
		storke_paint.setStrokeWidth(width);
		canvas.drawArc(rectF, 0, 360, false, storke_paint);
	}
}
