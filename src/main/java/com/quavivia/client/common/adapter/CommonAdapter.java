package com.quavivia.client.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * A list adapter over a list (or array) of T: each row is the layout given to the constructor,
 * or, with a MultiItemTypeSupportListener, the layout it names for the row; subclasses fill the
 * row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	private MultiItemTypeSupportListener mMultiItemTypeSupportListener;

	public CommonAdapter(Context context, int itemLayoutId, List<T> datas) {
		this.mContext = context;
		this.mDatas = datas;
		this.mItemLayoutId = itemLayoutId;
	}

	public CommonAdapter(Context context, int itemLayoutId, T[] datas) {
		this(context, itemLayoutId, Arrays.asList(datas));
	}

	public void setMultiItemTypeSupportListener(MultiItemTypeSupportListener listener) {
		this.mMultiItemTypeSupportListener = listener;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		if (mMultiItemTypeSupportListener != null) {
			return mMultiItemTypeSupportListener.getViewTypeCount();
		}
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (mMultiItemTypeSupportListener != null) {
			return mMultiItemTypeSupportListener.getItemViewType(position);
		}
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layoutId = mItemLayoutId;
		if (mMultiItemTypeSupportListener != null) {
			layoutId = mMultiItemTypeSupportListener.getLayoutId(position);
		}
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(CommonViewHolder holder, T item, int position);

	/**
	 * Rows of several layouts: getLayoutId is asked with the row's position.
	 */
	public interface MultiItemTypeSupportListener {
		int getLayoutId(int position);

		int getViewTypeCount();

		int getItemViewType(int position);
	}
}
