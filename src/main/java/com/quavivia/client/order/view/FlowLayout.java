/*
 * Places the visible children in rows: onMeasure adds up margin-inclusive child sizes to find the
 * space the rows need, and onLayout splits the children into rows again by the same break rule and
 * positions them, offsetting each row by half its free space when centring is on. Both passes skip
 * GONE children and read margins through MarginLayoutParams, which the layout-params overrides
 * give every child. Changing the alignment requests a new layout.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit; children's margins are respected. Rows are left-aligned, or centred with setLayoutStatue(1).
 */
public class FlowLayout extends ViewGroup {

	public static final int LAYOUT_LEFT = 0;
	public static final int LAYOUT_CENTER = 1;

	/**
	 * Either LAYOUT_LEFT or LAYOUT_CENTER; onLayout tests only for LAYOUT_CENTER, so any other
	 * value aligns left.
	 */
	private int mLayoutStatue = LAYOUT_LEFT;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * LAYOUT_CENTER centres each row; LAYOUT_LEFT aligns rows to the left.
	 */
	public void setLayoutStatue(int layoutStatue) {
		if (mLayoutStatue != layoutStatue) {
			mLayoutStatue = layoutStatue;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		// With no width limit every child goes on one row.
		int maxLineWidth = modeWidth == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: sizeWidth - getPaddingLeft() - getPaddingRight();

		int width = 0;
		int height = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A child that overflows starts a new row, except on an empty row, so a child wider
			// than the row still gets a row of its own. E.g. widths 100, 150 and 120 against 300:
			// 100, then 250, then 370 would overflow, so the row of 250 is closed and 120 opens
			// the next.
			if (lineWidth + childWidth > maxLineWidth && lineWidth > 0) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last row is never closed inside the loop, so it is counted here.
		width = Math.max(width, lineWidth);
		height += lineHeight;
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// EXACTLY takes the given size, AT_MOST the content size capped at it, and UNSPECIFIED the
		// content size; content 400 under AT_MOST 300 gives 300.
		setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : Math.min(width, modeWidth == MeasureSpec.AT_MOST ? sizeWidth : width),
				modeHeight == MeasureSpec.EXACTLY ? sizeHeight : Math.min(height, modeHeight == MeasureSpec.AT_MOST ? sizeHeight : height));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		List<List<View>> lines = new ArrayList<List<View>>();
		List<Integer> lineWidths = new ArrayList<Integer>();
		List<Integer> lineHeights = new ArrayList<Integer>();
		List<View> line = new ArrayList<View>();
		int lineWidth = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Same break rule as onMeasure, but against the laid-out width minus padding.
			if (lineWidth + childWidth > width && lineWidth > 0) {
				lines.add(line);
				lineWidths.add(lineWidth);
				lineHeights.add(lineHeight);
				line = new ArrayList<View>();
				lineWidth = 0;
				lineHeight = 0;
			}
			line.add(child);
			lineWidth += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
		// Adds the last row; with no visible children it is an empty row of width and height 0.
		lines.add(line);
		lineWidths.add(lineWidth);
		lineHeights.add(lineHeight);

		int top = getPaddingTop();
		for (int i = 0; i < lines.size(); i++) {
			int left = getPaddingLeft();
			if (mLayoutStatue == LAYOUT_CENTER) {
				// Splits the free space evenly: a row of 250 in a width of 300 starts 25 in.
				left += (width - lineWidths.get(i)) / 2;
			}
			for (View child : lines.get(i)) {
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				int cl = left + lp.leftMargin;
				int ct = top + lp.topMargin;
				child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
				// Advances by the child's full width with both margins, so the margins of
				// neighbours add up rather than overlap.
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			top += lineHeights.get(i);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	/**
	 * Parameters of another type make addView convert them through
	 * generateLayoutParams(LayoutParams), which keeps the casts to MarginLayoutParams valid.
	 */
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
