/*
 * Row of equally spaced dots with one highlighted dot drawn over them. onMeasure derives the dot
 * radius from the view's height and sizes the width to fit pointsNum dots plus the gaps. onDraw
 * paints every dot in the background colour, then the highlight at framePosition, clamped between
 * the first and last dot centres. setFramePosition moves the highlight to a 1-based dot index.
 */
package com.quavivia.client.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quavivia.client.R;

public class PointsImageView extends View {

	private Paint paint;
	private int radius;

	private int pre_color = 0x88FFFFFF;
	private int back_color = 0x55000000;
	private int points_space = 4;

	private int pointsNum;
	float framePosition = 2;
	private Context context;

	public PointsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PointsImageView);
        pre_color = a.getColor(2, pre_color);
        back_color = a.getColor( 0, back_color);
        points_space = a.getDimensionPixelSize(1, points_space);
        a.recycle();

		this.context = context;

		paint = new Paint();
		paint.setAntiAlias(true);

		pointsNum = 5;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = MeasureSpec.getSize(heightMeasureSpec); 

		// Taken from the height of the previous layout, not from heightMeasureSpec, so it is 0
		// until the view has been laid out once.
		radius = getHeight() / 2;

		// For example, height 20 gives radius 10, and 5 dots with 4 px gaps give a width of 116
		// px.
		int totalWidth = 2 * radius * pointsNum + ((pointsNum - 1) * points_space);

		int widthMeasureSpec2 =  MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY);
		
		super.setMeasuredDimension(totalWidth, heightSize);
		
		super.onMeasure(widthMeasureSpec2, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius2 = radius;

		paint.setColor(back_color);
		for (int i = 0; i < pointsNum; i++) {
			canvas.drawCircle(radius + 2 * i * radius + points_space * i, radius, radius2, paint);
		}

		if (framePosition < radius) {
			framePosition = radius;
		}
		if (framePosition > 2 * radius * pointsNum + (pointsNum - 1) * points_space - radius) {
			framePosition = 2 * radius * pointsNum + (pointsNum - 1) * points_space - radius;
		}

		paint.setColor(pre_color);
		canvas.drawCircle(framePosition, this.radius, radius2, paint);

	}

	public int getPointsNum() {
		return pointsNum;
	}

	public void setPointsNum(int pointsNum) {
		this.pointsNum = pointsNum;
		requestLayout();
	}

	public void setFramePosition(int position, float positionOffset) {
		// Position 3 with radius 10 and space 4 gives 10 + 40 + 8 = 58, the third dot's centre;
		// position 0 falls below the first dot and is clamped in onDraw.
		framePosition = radius + 2 * (position - 1) * radius + (position - 1) * points_space;
		invalidate();
	}

	public static float dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (float) ((dpValue * scale) + 0.5f);
	}

}
