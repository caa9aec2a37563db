package com.quavivia.client.order.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter for a wheel picker. Items are fetched by index, getEmptyItem supplies views for
 * positions with no item, and getItemsCount bounds the range.
 */
public interface WheelViewAdapter {

    /**
     * 获取item的View
     *
     * @param index        item的编号
     * @param convertView  等待被重用的view对象
     * @param parentParent
     * @return Item的View对象
     */
    View getItem(int index, View convertView, ViewGroup parentParent);

    /**
     * Gets view for non-existing item.
     *
     * @param convertView
     *            等待被重用的view对象
     * @param parent
     *            父容器
     * @return Empty item的View对象
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 监听Adapter的数据或view有没有变化
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消监听
     */

    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * Adapter中item的个数
     */
    int getItemsCount();
}
