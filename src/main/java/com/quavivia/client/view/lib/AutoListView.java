/*
 * A ListView with a text header for pull-to-refresh and a text footer for load-more. Touch moves
 * drive a four-state machine (none, pull, release, refreshing) that slides the header in by
 * changing its top padding. Releasing in the release state calls the refresh listener, and the
 * caller must then call onRefreshComplete. When scrolling stops with the footer as the last
 * visible row, the load listener is called once, until onLoadComplete. setResultSize decides
 * whether later loads are allowed.
 */
package com.quavivia.client.view.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.client.R;

/**
 * 下拉刷新、滚动到底自动加载更多的 ListView。
 * 每页条数为 pageSize；setResultSize 小于 pageSize 时表示已无更多数据
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_NONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/** 下拉距离与头部位移的比例 */
	private static final int RATIO = 3;

	private int pageSize = 10;

	private TextView header;
	private TextView footer;
	private int headerHeight;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	private int state = STATE_NONE;
	/**
	 * Set after a load is requested and cleared only by onLoadComplete. This blocks repeated loads
	 * while one is in progress.
	 */
	private boolean isLoading;
	/**
	 * Set by setResultSize when a page comes back short. While it is true, reaching the footer
	 * triggers no more loads.
	 */
	private boolean isLoadFull;
	/**
	 * True only for a gesture that began while the list was at the top. whenMove ignores drags
	 * that began elsewhere.
	 */
	private boolean isRecorded;
	private float startY;
	private int firstVisibleItem;
	private int scrollState;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The 15dp vertical padding is converted to pixels. For example, at density 2 it becomes
		// 30px.
		int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, pad, 0, pad);
		header.setText(R.string.old_pull_to_refresh);
		// measure(0, 0) asks for the natural height before any layout happens. That height is what
		// the negative top padding needs to hide the header fully.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, pad, 0, pad);
		footer.setText(R.string.old_load_more);
		// Both views are added as non-selectable. They take position 0 and the last position, so
		// item click positions are shifted by one because of the header.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(),
				header.getPaddingBottom());
		header.invalidate();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	public void onLoad() {
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		state = STATE_NONE;
		refreshHeaderViewByState();
	}

	/** 加载更多结束 */
	public void onLoadComplete() {
		isLoading = false;
	}

	/** 本次返回的条数：不足一页表示已全部加载 */
	public void setResultSize(int resultSize) {
		// With the default pageSize of 10, a result of 10 keeps loading enabled, while 4 or 0
		// marks the list as full. A negative size falls through to the last branch, which
		// re-enables loading.
		if (resultSize == 0) {
			isLoadFull = true;
			footer.setText(R.string.no_more_data);
		} else if (resultSize > 0 && resultSize < pageSize) {
			isLoadFull = true;
			footer.setText(R.string.no_more_data);
		} else {
			isLoadFull = false;
			footer.setText(R.string.old_load_more);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Loads are checked only when the scroll state changes, not on every scroll frame.
		ifNeedLoad(view, scrollState);
	}

	private void ifNeedLoad(AbsListView view, int scrollState) {
		try {
			// The footer's position is looked up at call time. The catch below covers the case
			// where that lookup fails.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoading
					&& view.getLastVisiblePosition() == view.getPositionForView(footer)
					&& !isLoadFull) {
				footer.setText(R.string.old_loading);
				onLoad();
				// isLoading is set after onLoad returns. If the listener called onLoadComplete
				// synchronously, the flag would still end up true.
				isLoading = true;
			}
		} catch (Exception e) {
			// footer 尚未显示时 getPositionForView 会失败，忽略
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only when the header row is the first visible item, so a
			// drag that begins mid-list cannot pull the header.
			if (firstVisibleItem == 0) {
				isRecorded = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Releasing before the threshold snaps the header back. Releasing beyond it shows the
			// refreshing text and calls the listener. Whatever the state, the next gesture must
			// start at the top again.
			if (state == STATE_PULL) {
				state = STATE_NONE;
				refreshHeaderViewByState();
			} else if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			isRecorded = false;
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		}
		// The event still reaches ListView, so normal scrolling continues alongside the header
		// handling.
		return super.onTouchEvent(ev);
	}

	private void whenMove(MotionEvent ev) {
		if (!isRecorded) {
			return;
		}
		// For example, with a header height of 60 and a drag of 240px, space is 80 and topPadding
		// is 20, which passes the release threshold. A 120px drag gives space 40 and topPadding
		// -20, so the header is only partly shown.
		int space = (int) ((ev.getY() - startY) / RATIO);
		int topPadding = space - headerHeight;
		switch (state) {
		case STATE_NONE:
			if (space > 0) {
				state = STATE_PULL;
				refreshHeaderViewByState();
			}
			break;
		case STATE_PULL:
			topPadding(topPadding);
			// The switch to release also needs the touch-scroll state reported through
			// onScrollStateChanged, not just the distance.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL && space > headerHeight) {
				state = STATE_RELEASE;
				refreshHeaderViewByState();
			}
			break;
		case STATE_RELEASE:
			topPadding(topPadding);
			// When space exactly equals headerHeight, the state stays at release. Dragging back up
			// to or above the start point ends the pull and hides the header.
			if (space > 0 && space < headerHeight) {
				state = STATE_PULL;
				refreshHeaderViewByState();
			} else if (space <= 0) {
				state = STATE_NONE;
				refreshHeaderViewByState();
			}
			break;
		}
	}

	private void refreshHeaderViewByState() {
		switch (state) {
		case STATE_NONE:
			// A top padding of -headerHeight hides the header completely.
			topPadding(-headerHeight);
			header.setText(R.string.old_pull_to_refresh);
			break;
		case STATE_PULL:
			header.setText(R.string.old_pull_to_refresh);
			break;
		case STATE_RELEASE:
			header.setText(R.string.old_release_to_refresh);
			break;
		case STATE_REFRESHING:
			// A top padding of 0 keeps the header fully visible until onRefreshComplete resets the
			// state.
			topPadding(0);
			header.setText(R.string.refreshing);
			break;
		}
	}

	/** 下拉刷新监听 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** 加载更多监听 */
	public interface OnLoadListener {
		public void onLoad();
	}
}
