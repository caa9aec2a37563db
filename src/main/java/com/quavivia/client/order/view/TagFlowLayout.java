/*
 * Rebuilds all tag views from the TagAdapter whenever the adapter is set or reports changed data,
 * as this layout registers itself as the adapter's listener. Each view gets its selected state
 * from the adapter and a click handler that passes the view and its position to the
 * OnTagClickListener while children are enabled.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of the views of a TagAdapter. Each tag starts selected as the adapter says; a tap on
 * a tag goes to the OnTagClickListener, when children are enabled.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

	private TagAdapter mTagAdapter;
	private boolean mIsChildrenEable = true;
	private OnTagClickListener mOnTagClickListener;

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, TagFlowLayout parent);
	}

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
	}

	/** Whether tapping the tags reaches the listener. */
	public void setIsChildrenEable(boolean isChildrenEable) {
		mIsChildrenEable = isChildrenEable;
		for (int i = 0; i < getChildCount(); i++) {
			// Applies to the views already shown; changeAdapter() applies the flag to views made
			// later.
			getChildAt(i).setClickable(isChildrenEable);
			getChildAt(i).setEnabled(isChildrenEable);
		}
	}

	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		// The adapter must not be null; registering here makes notifyDataChanged() rebuild the
		// tags.
		mTagAdapter.setOnDataChangedListener(this);
		changeAdapter();
	}

	@SuppressWarnings("unchecked")
	private void changeAdapter() {
		removeAllViews();
		TagAdapter adapter = mTagAdapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			final View tagView = adapter.getView(this, i, item);
			tagView.setSelected(adapter.getChildSelecteStatu(i, item));
			tagView.setClickable(mIsChildrenEable);
			tagView.setEnabled(mIsChildrenEable);
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checked again at click time, since the flag can change after the handler is
					// set.
					if (mIsChildrenEable && mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
					}
				}
			});
			addView(tagView);
		}
	}

	@Override
	public void onChanged() {
		changeAdapter();
	}
}
