/*
 * Lays out one list row: a content view filling the row's width, and a strip of menu buttons just
 * past its right edge, both shifted left by mOffset pixels. mOffset changes in three ways: by
 * direct drags (swipe), by a 250 ms Scroller animation that computeScroll replays frame by frame
 * (smoothOpen, smoothClose, settle), or by an instant drop to zero (closeMenu). One TextView is
 * built per SwipeMenuItem; a tap reports the row and button index, then animates the row closed.
 */
package com.quavivia.client.user.widget.listview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A row of a swipe menu list: the adapter's row, with the menu's buttons to its right; sliding the
 * row left by up to the menu's width shows them.
 */
public class SwipeMenuLayout extends ViewGroup {

	private View mContentView;
	private final LinearLayout mMenuView;
	private final Scroller mScroller;
	/**
	 * Pixels the row is slid left: 0 when closed, the menu's measured width when fully open.
	 */
	private int mOffset;
	/**
	 * Set when an open or close starts, not when it ends, so it tells where the row is heading.
	 */
	private boolean mOpen;
	private int mPosition;

	/** Tells which button of which row was tapped. */
	interface OnMenuButtonClickListener {
		void onMenuButtonClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
	}

	public SwipeMenuLayout(View contentView, final SwipeMenu menu, final OnMenuButtonClickListener listener) {
		super(contentView.getContext());
		Context context = contentView.getContext();
		mScroller = new Scroller(context);
		mContentView = contentView;
		mMenuView = new LinearLayout(context);
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setText(item.getTitle());
			if (item.getTitleSize() > 0) {
				// Title size is in sp; 0 or less keeps the TextView's default size.
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			if (item.getBackground() != null) {
				button.setBackgroundDrawable(item.getBackground());
			}
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMenuButtonClick(SwipeMenuLayout.this, menu, index);
					}
					smoothClose();
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
		addView(mContentView);
		addView(mMenuView);
	}

	public View getContentView() {
		return mContentView;
	}

	void setContentView(View contentView) {
		if (contentView != mContentView) {
			removeView(mContentView);
			mContentView = contentView;
			// Index 0 keeps the content ahead of the menu in child order, so the menu is drawn
			// over it.
			addView(mContentView, 0);
		}
	}

	public int getPosition() {
		return mPosition;
	}

	/** A row reused for another position starts closed. */
	void setPosition(int position) {
		if (position != mPosition) {
			mPosition = position;
			// This happens only on a change of position; a row rebound to the same position keeps
			// its menu state.
			closeMenu();
		}
	}

	public boolean isOpen() {
		return mOpen;
	}

	int getMenuWidth() {
		return mMenuView.getMeasuredWidth();
	}

	/** Follows the finger: the row slides left by dx pixels (0 to the menu's width). */
	void swipe(int dx) {
		// With a 240 px menu, dx 300 gives 240 and dx -20 gives 0.
		mOffset = Math.max(0, Math.min(dx, getMenuWidth()));
		requestLayout();
	}

	/** Opens when more than half the menu shows, else closes. */
	void settle() {
		// With a 240 px menu, an offset of 121 opens and 120 closes.
		if (mOffset > getMenuWidth() / 2) {
			smoothOpen();
		} else {
			smoothClose();
		}
	}

	int getOffset() {
		return mOffset;
	}

	public void smoothOpen() {
		mOpen = true;
		// Animates from the current offset to the full width; computeScroll copies each step into
		// mOffset.
		mScroller.startScroll(mOffset, 0, getMenuWidth() - mOffset, 0, 250);
		postInvalidateOnAnimation();
	}

	public void smoothClose() {
		mOpen = false;
		mScroller.startScroll(mOffset, 0, -mOffset, 0, 250);
		postInvalidateOnAnimation();
	}

	void closeMenu() {
		// Cancelling the animation first keeps computeScroll from moving the offset again after
		// the snap.
		mScroller.forceFinished(true);
		mOpen = false;
		if (mOffset != 0) {
			mOffset = 0;
			requestLayout();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			requestLayout();
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		LayoutParams lp = mContentView.getLayoutParams();
		// A positive fixed height in the content's layout params is kept exactly; otherwise the
		// content chooses its own height.
		int contentHeightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
		int height = mContentView.getMeasuredHeight();
		// An unspecified width lets the menu take the sum of its buttons' widths. Its height is
		// forced to the content's, which is also the row's.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// With width 1080 and offset 240, the content spans -240 to 840 and the menu 840 to 1080.
		mContentView.layout(-mOffset, 0, width - mOffset, height);
		mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuView.getMeasuredWidth(), height);
	}
}
