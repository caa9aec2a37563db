/*
 * Clips all of an image view's drawing, background included, to a rounded rectangle that follows
 * the view's size. onSizeChanged rebuilds the path, and draw applies it around the normal drawing.
 */
package com.quavivia.client.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn (background included) inside a rectangle with rounded corners.
 */
public class RoundRectImageView extends ImageView {

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();
	private final float mRadius;

	public RoundRectImageView(Context context) {
		this(context, null);
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 6 dp converted to pixels, so at density 3 it is 18 px.
		mRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mRect.set(0, 0, w, h);
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// Saving first and restoring to that count afterwards keeps the clip from reaching
		// anything the parent draws next.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
