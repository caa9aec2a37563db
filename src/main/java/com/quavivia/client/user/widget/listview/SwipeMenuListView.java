/*
 * Extends ListView so a horizontal drag slides a row's SwipeMenuLayout, and a release lets it
 * settle open or shut. setAdapter wraps the caller's adapter so every row is a SwipeMenuLayout
 * holding the caller's view and a menu from the SwipeMenuCreator. Button taps come back through
 * onMenuButtonClick and go out with the row's position. Touch handling decides once per gesture,
 * past the touch slop, between swipe and vertical scroll. A touch down on another row closes the
 * last open one.
 */
package com.quavivia.client.user.widget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show the buttons a SwipeMenuCreator makes for them; a tap on
 * a button goes to the OnMenuItemClickListener with the row's position and the button's index.
 */
public class SwipeMenuListView extends ListView implements SwipeMenuLayout.OnMenuButtonClickListener {

	/**
	 * Gesture direction: undecided, horizontal swipe or vertical scroll; once set, it holds for
	 * the rest of the gesture.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mTouchState = TOUCH_STATE_NONE;
	/**
	 * The touched row's offset at touch down, so dragging an open row continues from where it is.
	 */
	private int mStartOffset;
	private SwipeMenuLayout mTouchView;
	/**
	 * The row left open by the last swipe, closed when a later touch lands on another row.
	 */
	private SwipeMenuLayout mOpenView;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	@Override
	public void onMenuButtonClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
		if (mOnMenuItemClickListener != null) {
			// The position is the one the adapter last bound to this row.
			mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			onDown(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mTouchState == TOUCH_STATE_NONE) {
			// A horizontal move over a row's buttons is taken from them for the swipe.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
				// Intercepts only when a swipe row lies under the finger, so that this view's
				// onTouchEvent then gets the moves.
				return mTouchView != null;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private void onDown(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mTouchState = TOUCH_STATE_NONE;
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		// pointToPosition gives an adapter position while getChildAt counts only visible children,
		// hence the subtraction. A touch off any row finds no child and so no swipe row.
		View view = getChildAt(position - getFirstVisiblePosition());
		mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
		if (mOpenView != null && mOpenView != mTouchView) {
			mOpenView.smoothClose();
			mOpenView = null;
		}
		mStartOffset = mTouchView == null ? 0 : mTouchView.getOffset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				onDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive dx means the finger moved left, the direction that opens the menu.
				float dx = mDownX - ev.getX();
				float dy = ev.getY() - mDownY;
				if (mTouchState == TOUCH_STATE_NONE && mTouchView != null) {
					// With a 16 px slop, 20 px left and 5 px down starts a swipe, while 5 px left
					// and 20 px down locks the gesture to scrolling.
					if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
						mTouchState = TOUCH_STATE_X;
						// The list stops treating the touch as a press or a scroll.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					} else if (Math.abs(dy) > mTouchSlop) {
						mTouchState = TOUCH_STATE_Y;
					}
				}
				if (mTouchState == TOUCH_STATE_X) {
					// With a start offset of 240 and the finger 100 px to the right, dx is -100
					// and the row goes to 140.
					mTouchView.swipe(mStartOffset + (int) dx);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_STATE_X) {
					mTouchView.settle();
					// isOpen already reflects where the animation is heading, so an opening row is
					// remembered at once.
					mOpenView = mTouchView.isOpen() ? mTouchView : null;
					mTouchState = TOUCH_STATE_NONE;
					return true;
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** Wraps each row of the given adapter with its swipe menu. */
	private class SwipeMenuAdapter implements ListAdapter {
		private final ListAdapter mAdapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				// The wrapped adapter gets the row's old content to reuse; setContentView swaps it
				// in only if a different view comes back.
				layout.setContentView(mAdapter.getView(position, layout.getContentView(), parent));
			} else {
				View content = mAdapter.getView(position, null, parent);
				SwipeMenu menu = new SwipeMenu();
				// The menu is built once per new row and stays with that layout through reuse;
				// with no creator it has no buttons.
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout = new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
			}
			layout.setPosition(position);
			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// One type: every row is a SwipeMenuLayout whose content the wrapped adapter reuses.
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
