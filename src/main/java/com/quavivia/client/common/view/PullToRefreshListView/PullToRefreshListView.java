package com.quavivia.client.common.view.PullToRefreshListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavivia.client.R;

/**
 * A ListView with pull-to-refresh at its top and pull-to-load-more at its bottom.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** Footer text states of setFootViewTextState. */
	public static final int FOOT_STATE_NORMAL = 0;
	public static final int FOOT_STATE_NO_MORE = 3;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	/**
	 * The footer's text: FOOT_STATE_NO_MORE says that no more data follows, FOOT_STATE_NORMAL
	 * invites pulling up for more.
	 */
	public void setFootViewTextState(int state) {
		if (state == FOOT_STATE_NO_MORE) {
			mFooterLayout.setPullLabel(getContext().getString(R.string.no_more_data));
		} else {
			mFooterLayout.setPullLabel(getContext().getString(R.string.ptr_pull_up_label));
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (mRefreshableView.getFirstVisiblePosition() <= 0) {
			View first = mRefreshableView.getChildAt(0);
			// Child tops are relative to the list, so the first row is fully shown at >= padding.
			return first == null || first.getTop() >= mRefreshableView.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		final int lastItemPosition = mRefreshableView.getCount() - 1;
		final int lastVisiblePosition = mRefreshableView.getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition) {
			View last = mRefreshableView.getChildAt(lastVisiblePosition - mRefreshableView.getFirstVisiblePosition());
			return last == null || last.getBottom() <= mRefreshableView.getHeight();
		}
		return false;
	}
}
