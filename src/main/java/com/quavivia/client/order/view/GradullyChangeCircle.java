/*
 * Models a circle that grows outward and fades in repeated steps, using the bounding box and
 * paints inherited from MyCircle. The constructor sets the box and the starting colours, then
 * recordXY snapshots the box. Each gradullyChangeAnim call widens the box by speed on every side
 * and lowers the alpha by one, until the left edge has moved range pixels; then the box and
 * colours snap back to the snapshot. The box lives only in int fields, and nothing in this class
 * copies it into the inherited rectF or applies the stored colours to a Paint.
 */
package com.quavivia.client.order.view;

import android.graphics.Color;
import android.graphics.Paint;

public class GradullyChangeCircle extends MyCircle {
	/**
	 * Distance in pixels the left edge may move out from its recorded position before the
	 * animation resets.
	 */
	int range = 250;
	int record_leftTop_x;
	int record_leftTop_y;
	int record_rightBottom_x;
	int record_rightBottom_y;
	/**
	 * Pixels added on each side per animation step.
	 */
	int speed = 3;
	Paint gradullyChangePaint;
	private int paint_Alpha;
	private int paint_color;
	private int storke_paint_Alpha;
	private int storke_paint_color;

	public GradullyChangeCircle(int left_top_x, int left_top_y,
			int right_bottom_x, int right_bottom_y) {
		// The field has no initializer and is still null when the constructor body runs, so a new
		// anti-aliased Paint is always created here.
		if (gradullyChangePaint == null) {
			gradullyChangePaint = new Paint();
			gradullyChangePaint.setAntiAlias(true);
		}
		leftTop_x = left_top_x;
		leftTop_y = left_top_y;
		rightBottom_x = right_bottom_x;
		rightBottom_y = right_bottom_y;
		// 0-255
		paint_Alpha = 85;
		paint_color = Color.argb(paint_Alpha, 21, 119, 204);
		// The stroke starts fully transparent; only the reset branch of gradullyChangeAnim gives
		// it alpha 100.
		storke_paint_Alpha = 0;
		storke_paint_color = Color.argb(storke_paint_Alpha, 130, 171, 255);
		// The snapshot is what gradullyChangeAnim measures range from and restores on reset, so it
		// must be taken after the box is set.
		recordXY();
	}

	/**
	 * 记录此类坐标 范围
	 */
	public void recordXY() {
		record_leftTop_x = leftTop_x;
		record_leftTop_y = leftTop_y;
		record_rightBottom_x = rightBottom_x;
		record_rightBottom_y = rightBottom_y;
	}

	/**
	 * 大小渐变动画 梯度渐变 使其不太看的出来
	 */
	public void gradullyChangeAnim() {
		// With range 250, speed 3 and a recorded left x of 500, the box grows for 84 calls (left x
		// 500 down to 248) while alpha falls from 85 to 1; the 85th call finds 250 < 248 false and
		// resets.
		if (record_leftTop_x - range < leftTop_x) {
			leftTop_x = leftTop_x - speed;
			leftTop_y = leftTop_y - speed;
			rightBottom_x = rightBottom_x + speed;
			rightBottom_y = rightBottom_y + speed;
			// Keeps the fill alpha from going below zero if range and speed allow more steps than
			// the alpha has.
			if (paint_Alpha > 0) {
				paint_Alpha = paint_Alpha - 1;
				storke_paint_Alpha = storke_paint_Alpha - 1;
				setPaint_Alpha(paint_Alpha);
				setPaint_color(Color.argb(paint_Alpha, 21, 119, 204));
				setStorke_paint_color(Color.argb(storke_paint_Alpha, 130, 171,
						255));
			}
		} else {
			// Restores the recorded box and the starting fill alpha of 85, but sets stroke alpha
			// to 100 rather than the constructor's 0.
			leftTop_x = record_leftTop_x;
			leftTop_y = record_leftTop_y;
			rightBottom_x = record_rightBottom_x;
			rightBottom_y = record_rightBottom_y;
			paint_Alpha = 85;
			storke_paint_Alpha = 100;
			setPaint_Alpha(paint_Alpha);
			setPaint_color(Color.argb(paint_Alpha, 21, 119, 204));
			setStorke_paint_color(Color.argb(storke_paint_Alpha, 130, 171,
					255));
		}
	}

	public int getRange() {
		return range;
	}

	public void setRange(int range) {
		this.range = range;
	}

	public int getRecord_leftTop_x() {
		return record_leftTop_x;
	}

	public void setRecord_leftTop_x(int record_leftTop_x) {
		this.record_leftTop_x = record_leftTop_x;
	}

	public int getRecord_leftTop_y() {
		return record_leftTop_y;
	}

	public void setRecord_leftTop_y(int record_leftTop_y) {
		this.record_leftTop_y = record_leftTop_y;
	}

	public int getRecord_rightBottom_x() {
		return record_rightBottom_x;
	}

	public void setRecord_rightBottom_x(int record_rightBottom_x) {
		this.record_rightBottom_x = record_rightBottom_x;
	}

	public int getRecord_rightBottom_y() {
		return record_rightBottom_y;
	}

	public void setRecord_rightBottom_y(int record_rightBottom_y) {
		this.record_rightBottom_y = record_rightBottom_y;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public Paint getGradullyChangePaint() {
		return gradullyChangePaint;
	}

	public void setGradullyChangePaint(Paint gradullyChangePaint) {
		this.gradullyChangePaint = gradullyChangePaint;
	}

	public int getPaint_Alpha() {
		return paint_Alpha;
	}

	public void setPaint_Alpha(int paint_Alpha) {
		this.paint_Alpha = paint_Alpha;
	}

	public int getPaint_color() {
		return paint_color;
	}

	public void setPaint_color(int paint_color) {
		this.paint_color = paint_color;
	}

	public int getStorke_paint_Alpha() {
		return storke_paint_Alpha;
	}

	public void setStorke_paint_Alpha(int storke_paint_Alpha) {
		this.storke_paint_Alpha = storke_paint_Alpha;
	}

	public int getStorke_paint_color() {
		return storke_paint_color;
	}

	public void setStorke_paint_color(int storke_paint_color) {
		this.storke_paint_color = storke_paint_color;
	}

}
