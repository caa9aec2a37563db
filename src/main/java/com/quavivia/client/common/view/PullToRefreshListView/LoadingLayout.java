/*
 * Builds the pull-to-refresh header or footer in code as a horizontal row holding a small spinner
 * and a label. PullToRefreshBase drives it through reset, pullToRefresh, releaseToRefresh and
 * refreshing, which switch the label among three texts. Only refreshing shows the spinner, and
 * only reset hides it again.
 */
package com.quavivia.client.common.view.PullToRefreshListView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (pull from start) or footer (pull from end) of a PullToRefreshBase: a spinner and a
 * label that follows the pull state.
 */
public class LoadingLayout extends LinearLayout {

	private final ProgressBar mProgress;
	private final TextView mLabel;
	private CharSequence mPullLabel;
	private CharSequence mReleaseLabel;
	private CharSequence mRefreshingLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel,
						 CharSequence refreshingLabel) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 14 dp converted to pixels for the current density, so 28 px at density 2.0. It is used
		// as the top and bottom padding and, halved, as the gap between the spinner and the label.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				getResources().getDisplayMetrics());
		setPadding(0, pad, 0, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mLabel = new TextView(context);
		mLabel.setPadding(pad / 2, 0, 0, 0);
		addView(mLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mPullLabel = pullLabel;
		mReleaseLabel = releaseLabel;
		mRefreshingLabel = refreshingLabel;
		// Starts the new row in its idle look, with the pull label showing and the spinner hidden.
		reset();
	}

	public void reset() {
		mProgress.setVisibility(View.GONE);
		mLabel.setText(mPullLabel);
	}

	public void pullToRefresh() {
		mLabel.setText(mPullLabel);
	}

	public void releaseToRefresh() {
		mLabel.setText(mReleaseLabel);
	}

	public void refreshing() {
		mProgress.setVisibility(View.VISIBLE);
		mLabel.setText(mRefreshingLabel);
	}

	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// The new pull label shows at once, whatever the current state. setRefreshingLabel only
		// stores its text, which appears on the next call to refreshing.
		mLabel.setText(pullLabel);
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}
}
