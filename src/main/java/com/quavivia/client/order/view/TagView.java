/*
 * Draws a checkable text label on its own rounded GradientDrawable; updateStyle() recolours the
 * fill, the border and the text whenever the checked state changes.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.TextView;

import com.quavivia.client.R;

/**
 * The view of one Tag: its title in a rounded frame, filled when checked.
 */
public class TagView extends TextView implements Checkable {

	private boolean mChecked;
	/**
	 * One drawable per view, so recolouring it does not affect other tags.
	 */
	private final GradientDrawable mBackground = new GradientDrawable();
	private final int mSelectedColor;
	private final int mNormalColor;

	public TagView(Context context) {
		this(context, null);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mSelectedColor = getResources().getColor(R.color.blue_1577cc);
		mNormalColor = 0xFF888888;
		mBackground.setCornerRadius(4 * density);
		setBackgroundDrawable(mBackground);
		setGravity(Gravity.CENTER);
		setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
		// Needed once here: mChecked starts false, so setChecked(false) would skip updateStyle()
		// and leave the frame uncoloured.
		updateStyle();
	}

	@Override
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			updateStyle();
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	private void updateStyle() {
		float density = getResources().getDisplayMetrics().density;
		if (mChecked) {
			mBackground.setColor(mSelectedColor);
			// The border width truncates the density: 1px at 1.5, 3px at 3.
			mBackground.setStroke((int) density, mSelectedColor);
			setTextColor(0xFFFFFFFF);
		} else {
			// Unchecked: transparent fill, with border and text in the grey colour.
			mBackground.setColor(0x00000000);
			mBackground.setStroke((int) density, mNormalColor);
			setTextColor(mNormalColor);
		}
		invalidate();
	}
}
