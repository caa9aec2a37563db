/*
 * Implements pull-to-refresh by scrolling this whole container. Negative padding hides the header
 * and the footer, and during a drag scrollTo moves everything by half the finger travel, which
 * slides one of them into view. A touch first passes onInterceptTouchEvent, which decides when a
 * vertical move at the list's start or end becomes a pull. onTouchEvent then feeds pullEvent on
 * each move and, on release, either starts a refresh or resets. Every state change goes through
 * setState, which updates the active loading layout, animates the scroll and calls the listener.
 */
package com.quavivia.client.common.view.PullToRefreshListView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.quavivia.client.R;

/**
 * A vertical container of a scrolling view with a loading header above and a loading footer below
 * it, both hidden until the user pulls past the start or the end of the view. Releasing after a
 * pull of at least the header's (footer's) height starts a refresh and tells the listener; the
 * caller ends it with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Finger travel is divided by this, so a 100 px pull scrolls the container by 50 px.
	 */
	static final float FRICTION = 2.0f;
	static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** Old name of PULL_FROM_START. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		/**
		 * BOTH permits either side and DISABLED permits neither; the touch methods return early
		 * for DISABLED.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * pullEvent sets PULL_TO_REFRESH while the pull is within the layout's height and
	 * RELEASE_TO_REFRESH once it goes past. A release in RELEASE_TO_REFRESH leads to REFRESHING,
	 * and any other release leads to RESET.
	 */
	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Tells the caller which side was pulled. Only one of the two listener kinds is kept at a
	 * time.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The wrapped scrolling view (a ListView for PullToRefreshListView). */
	public T mRefreshableView;
	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;

	/**
	 * The default permits pulls from the start only, so footer pulls need setMode.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	/** The side of the pull in progress: PULL_FROM_START or PULL_FROM_END. */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	/**
	 * The platform's minimum travel before a move counts as a drag; shorter moves stay with the
	 * child.
	 */
	private final int mTouchSlop;
	/**
	 * mInitialMotionY anchors the pull at ACTION_DOWN. mLastMotionY moves to the point where the
	 * drag was recognised and then follows the finger, so the slop distance counts toward the
	 * pull.
	 */
	private float mInitialMotionY, mLastMotionY, mLastMotionX;
	private boolean mIsBeingDragged = false;
	private ValueAnimator mScrollAnimator;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The header uses ptr_pull_label and the footer ptr_pull_up_label; they share the release
		// and refreshing labels.
		mHeaderLayout = new LoadingLayout(context, context.getString(R.string.ptr_pull_label),
				context.getString(R.string.ptr_release_label), context.getString(R.string.ptr_refreshing_label));
		mFooterLayout = new LoadingLayout(context, context.getString(R.string.ptr_pull_up_label),
				context.getString(R.string.ptr_release_label), context.getString(R.string.ptr_refreshing_label));
		// Called from this constructor, so a subclass's createRefreshableView runs before that
		// subclass's own field initialisers.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the child all the space the header and footer leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	/** True when the view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** Labels of the header and the footer together. */
	public final LoadingLayoutProxy getLoadingLayoutProxy() {
		// Returns a new proxy on each call; it has no state of its own, so any instance works.
		return new LoadingLayoutProxy();
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			// During a refresh the open header stays in place; otherwise the content scrolls back
			// to rest.
			if (mState != State.REFRESHING) {
				smoothScrollTo(0);
			}
		}
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Setting one kind of listener clears the other, so callRefreshListener fires exactly one
		// of them.
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends a refresh: hides the header or footer again. */
	public final void onRefreshComplete() {
		// Does nothing when the state is already RESET, so repeated calls are harmless.
		if (mState != State.RESET) {
			setState(State.RESET);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Deferred with post so the padding changes after the current layout pass and not during
		// it.
		post(new Runnable() {
			@Override
			public void run() {
				refreshLoadingViewsSize();
			}
		});
	}

	/** Pushes the header above and the footer below the visible area by negative padding. */
	private void refreshLoadingViewsSize() {
		int headerHeight = mHeaderLayout.getHeight();
		int footerHeight = mFooterLayout.getHeight();
		// Skips setPadding when nothing changed, which avoids a needless relayout. A 60 px header
		// and a 60 px footer give a top and bottom padding of -60.
		if (getPaddingTop() != -headerHeight || getPaddingBottom() != -footerHeight) {
			setPadding(0, -headerHeight, 0, -footerHeight);
		}
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		// When DISABLED, every touch goes to the child.
		if (mMode == Mode.DISABLED) {
			return false;
		}
		final int action = event.getActionMasked();
		// Up or cancel ends any drag here. If the gesture was already intercepted, onTouchEvent
		// handles the release.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag is recognised, every later move is taken without testing again.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mLastMotionY = mInitialMotionY = event.getY();
				mLastMotionX = event.getX();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// During a refresh every move is intercepted, so the list cannot scroll under the
				// open header.
				if (mState == State.REFRESHING) {
					return true;
				}
				final float y = event.getY();
				final float dy = y - mLastMotionY;
				final float dx = event.getX() - mLastMotionX;
				// A drag needs vertical travel beyond the slop that is also larger than the
				// horizontal travel. With a slop of 16 px, dy 20 and dx 5 qualifies, but dy 20 and
				// dx 25 does not.
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
					// A downward finger move pulls from the start only while the list is at its
					// top; an upward move pulls from the end only at its bottom.
					if (dy >= 1f && mMode.permitsPullFromStart() && isReadyForPullStart()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_START;
					} else if (dy <= -1f && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
						mLastMotionY = y;
						mIsBeingDragged = true;
						mCurrentMode = Mode.PULL_FROM_END;
					}
				}
				break;
		}
		// Returning true takes the gesture away from the child from this event on.
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Claims the DOWN only if a drag has already been recognised.
				return mIsBeingDragged;
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					pullEvent();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH) {
						setState(State.REFRESHING);
					} else if (mState != State.REFRESHING) {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void pullEvent() {
		final int newScroll;
		final int itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_START) {
			// A pull from the start scrolls negative. A touch down at y 100 with the finger now at
			// y 260 gives min(-160, 0) / 2 = -80, and the min keeps a push back up past the start
			// at 0.
			newScroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mHeaderLayout.getHeight();
		} else {
			// A pull from the end scrolls positive, and max clamps motion in the opposite
			// direction to 0.
			newScroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
			itemDimension = mFooterLayout.getHeight();
		}
		scrollTo(0, newScroll);
		if (newScroll != 0) {
			// The scroll is compared with the layout's height: a 120 px header needs a scroll
			// beyond 120 px, which is more than 240 px of finger travel, to reach
			// RELEASE_TO_REFRESH.
			if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScroll)) {
				setState(State.PULL_TO_REFRESH);
			} else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScroll)) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private void setState(State state) {
		mState = state;
		// Label changes go to the layout on the side being pulled, except RESET, which resets
		// both.
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
		switch (state) {
			case RESET:
				mIsBeingDragged = false;
				smoothScrollTo(0);
				mHeaderLayout.reset();
				mFooterLayout.reset();
				break;
			case PULL_TO_REFRESH:
				layout.pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				layout.releaseToRefresh();
				break;
			case REFRESHING:
				layout.refreshing();
				// Holds the layout fully in view by scrolling its whole height, negative for the
				// header and positive for the footer.
				smoothScrollTo(mCurrentMode == Mode.PULL_FROM_START ? -mHeaderLayout.getHeight()
						: mFooterLayout.getHeight());
				// The listener is called once the animation has started, not when it ends.
				callRefreshListener();
				break;
		}
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			// If both listeners were somehow set the plain one would win, but the two setters
			// prevent that.
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void smoothScrollTo(int scrollValue) {
		if (mScrollAnimator != null) {
			// Cancels any running animation first, so two animators never fight over scrollY.
			mScrollAnimator.cancel();
		}
		final int oldScrollValue = getScrollY();
		// When the container is already at the target no new animator is made, and the field keeps
		// the old, cancelled one.
		if (oldScrollValue == scrollValue) {
			return;
		}
		mScrollAnimator = ValueAnimator.ofInt(oldScrollValue, scrollValue);
		mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
		mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame scrolls the container directly, moving from the starting scrollY to
				// the target over 200 ms.
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		mScrollAnimator.start();
	}

	/** Sets a label on both the header and the footer. */
	public class LoadingLayoutProxy {
		/**
		 * Only the refreshing label is set for both; the pull labels differ between header and
		 * footer and are fixed at construction.
		 */
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mHeaderLayout.setRefreshingLabel(refreshingLabel);
			mFooterLayout.setRefreshingLabel(refreshingLabel);
		}
	}
}
