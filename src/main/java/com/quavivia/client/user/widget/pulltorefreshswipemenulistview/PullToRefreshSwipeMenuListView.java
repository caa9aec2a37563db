/*
 * Adds a pull header and a pull footer to the swipe menu list, driven in onTouchEvent by raw
 * vertical finger movement. While the list is at its top or end, a drag grows or shrinks the
 * header or footer at reduced speed and consumes the move. On release, a view taller than the
 * trigger height stays at that height with a spinner and the IXListViewListener is told; otherwise
 * it collapses. mPullRefreshing and mPullLoading block further pulls on their view until
 * stopRefresh or stopLoadMore.
 */
package com.quavivia.client.user.widget.pulltorefreshswipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.user.widget.listview.SwipeMenu;
import com.quavivia.client.user.widget.listview.SwipeMenuListView;

/**
 * A swipe menu list with pull-down-to-refresh (a header that grows as the list is pulled down at
 * its top) and pull-up-to-load-more (a footer that grows as it is pulled up at its end). Releasing
 * past the header's or footer's height calls onRefresh or onLoadMore of the IXListViewListener;
 * the caller ends them with stopRefresh and stopLoadMore.
 */
public class PullToRefreshSwipeMenuListView extends SwipeMenuListView {

	/**
	 * Pull resistance: the view grows by the finger's movement divided by this, so 90 px of drag
	 * adds 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * The last raw Y of the gesture, or -1 when no gesture is under way.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private final PullView mHeaderView;
	private final PullView mFooterView;
	/**
	 * 60 dp in pixels, so 120 px at density 2. A release above it starts a refresh or load, and
	 * the view then rests at this height.
	 */
	private final int mTriggerHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;

	public PullToRefreshSwipeMenuListView(Context context) {
		this(context, null);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTriggerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = new PullView(context, context.getString(R.string.ptr_pull_label));
		mFooterView = new PullView(context, context.getString(R.string.ptr_pull_up_label));
		// Added as not selectable; both views start with zero visible height.
		addHeaderView(mHeaderView, null, false);
		addFooterView(mFooterView, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.setVisibleHeight(0);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/** The package's listener (the name alone would mean the inherited SwipeMenuListView one). */
	public void setOnMenuItemClickListener(
			final com.quavivia.client.user.widget.pulltorefreshswipemenulistview.OnMenuItemClickListener listener) {
		super.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				listener.onMenuItemClick(position, menu, index);
			}
		});
	}

	/** Ends a refresh: the header folds away. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		// The header is reset even when no refresh was running.
		mHeaderView.reset(getContext().getString(R.string.ptr_pull_label));
	}

	/** Ends a load: the footer folds away. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.reset(getContext().getString(R.string.ptr_pull_up_label));
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0;
	}

	private boolean atBottom() {
		// getCount includes the header and footer, so this holds once the footer is on screen.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose down event this view did not see still gets a baseline from its first
		// event.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw coordinates are screen-based, so the list shifting under the finger as the
				// header grows does not skew the delta.
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (mEnablePullRefresh && !mPullRefreshing && atTop()
						&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
					mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
					mHeaderView.setLabel(getContext().getString(mHeaderView.getVisibleHeight() > mTriggerHeight
							? R.string.ptr_release_label : R.string.ptr_pull_label));
					// Keeps the list pinned to its first item while the header grows; returning
					// true keeps ListView from also scrolling on this move.
					setSelection(0);
					return true;
				} else if (mEnablePullLoad && !mPullLoading && atBottom()
						&& (mFooterView.getVisibleHeight() > 0 || deltaY < 0)) {
					// Upward moves give a negative deltaY, so subtracting grows the footer: -90 px
					// adds 50 px.
					mFooterView.setVisibleHeight(mFooterView.getVisibleHeight() - (int) (deltaY / OFFSET_RADIO));
					mFooterView.setLabel(getContext().getString(mFooterView.getVisibleHeight() > mTriggerHeight
							? R.string.ptr_release_label : R.string.ptr_pull_up_label));
					setSelection(getCount() - 1);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				// Header and footer are checked separately, and a view already refreshing or
				// loading is left as it is.
				if (mHeaderView.getVisibleHeight() > 0 && !mPullRefreshing) {
					if (mHeaderView.getVisibleHeight() > mTriggerHeight) {
						mPullRefreshing = true;
						mHeaderView.refreshing(mTriggerHeight, getContext().getString(R.string.ptr_refreshing_label));
						if (mListViewListener != null) {
							mListViewListener.onRefresh();
						}
					} else {
						mHeaderView.setVisibleHeight(0);
					}
				}
				if (mFooterView.getVisibleHeight() > 0 && !mPullLoading) {
					if (mFooterView.getVisibleHeight() > mTriggerHeight) {
						mPullLoading = true;
						mFooterView.refreshing(mTriggerHeight, getContext().getString(R.string.ptr_refreshing_label));
						if (mListViewListener != null) {
							mListViewListener.onLoadMore();
						}
					} else {
						mFooterView.setVisibleHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** The header or footer: a spinner and a label in a box whose height follows the pull. */
	private static class PullView extends LinearLayout {
		private final LinearLayout mContent;
		private final ProgressBar mProgress;
		private final TextView mLabel;

		PullView(Context context, String label) {
			super(context);
			setOrientation(VERTICAL);
			mContent = new LinearLayout(context);
			mContent.setOrientation(HORIZONTAL);
			mContent.setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setVisibility(View.GONE);
			mContent.addView(mProgress);
			mLabel = new TextView(context);
			mLabel.setText(label);
			mContent.addView(mLabel);
			// The inner box starts at height 0, so neither view takes space until pulled.
			addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		int getVisibleHeight() {
			// This reads the layout params height rather than a measured one, so it changes as
			// soon as setVisibleHeight runs.
			return mContent.getLayoutParams().height;
		}

		void setVisibleHeight(int height) {
			LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
			// Negative heights clamp to 0, so pushing the view back too far just hides it.
			lp.height = Math.max(0, height);
			mContent.setLayoutParams(lp);
		}

		void setLabel(String label) {
			mLabel.setText(label);
		}

		void refreshing(int height, String label) {
			setVisibleHeight(height);
			mProgress.setVisibility(View.VISIBLE);
			mLabel.setText(label);
		}

		void reset(String label) {
			mProgress.setVisibility(View.GONE);
			mLabel.setText(label);
			setVisibleHeight(0);
		}
	}
}
