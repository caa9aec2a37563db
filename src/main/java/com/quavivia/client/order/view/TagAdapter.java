package com.quavivia.client.order.view;

import android.view.View;

import java.util.List;

/**
 * The tags of a TagFlowLayout: one view per item, and whether it starts selected.
 */
public abstract class TagAdapter<T> {

	private final List<T> mTagDatas;
	private OnDataChangedListener mOnDataChangedListener;

	public TagAdapter(List<T> datas) {
		mTagDatas = datas;
	}

	interface OnDataChangedListener {
		void onChanged();
	}

	void setOnDataChangedListener(OnDataChangedListener listener) {
		mOnDataChangedListener = listener;
	}

	public int getCount() {
		return mTagDatas == null ? 0 : mTagDatas.size();
	}

	public T getItem(int position) {
		return mTagDatas.get(position);
	}

	/** Rebuilds the tags of the layout from the data. */
	public void notifyDataChanged() {
		if (mOnDataChangedListener != null) {
			mOnDataChangedListener.onChanged();
		}
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	/** Whether the tag at position is shown selected. */
	public abstract boolean getChildSelecteStatu(int position, T t);
}
