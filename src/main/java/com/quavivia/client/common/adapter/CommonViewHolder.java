package com.quavivia.client.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a row view and caches the child views looked up by id.
 */
public class CommonViewHolder {

	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;
	private final int mLayoutId;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		this.mLayoutId = layoutId;
		this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * Reuses the holder of convertView when it was made for the same layout, else inflates a new
	 * row.
	 */
	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
			CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
			if (holder.mLayoutId == layoutId) {
				return holder;
			}
		}
		return new CommonViewHolder(context, parent, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
