/*
 * Supplies hour choices for a wheel picker as texts like "08:00", built from a list of integers.
 * Only the list constructor stores mListNumber and sets the layout, text view id, sizes and
 * colours on the base adapter. The min/max constructors only store range values and leave the list
 * unset, while every item method reads that list.
 */
package com.quavivia.client.seting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.order.adapter.AbstractWheelTextAdapter;

import java.util.List;

/**
 * Numeric Wheel adapter. 数字型的滚轮adapter
 */
public class TimeNumericWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * 最大值默认是 5
     */
    public static final int DEFAULT_MAX_VALUE = 5;

    /**
     * 最小值默认是 0.
     */
    private static final int DEFAULT_MIN_VALUE = 0;

    /**
     * 最大值
     */
    private int maxValue;

    /**
     * 最小值
     */
    private int minValue;

    /**
     * 格式.
     */
    private String format;

    private List<Integer> mListNumber;

    public TimeNumericWheelAdapter(Context context, List<Integer> listNumber, int currentItem) {
        super(context, R.layout.wheel_text_item, DEFAULT_MIN_VALUE, currentItem, 17,
                14, context.getResources().getColor(R.color.black_51), context.getResources().getColor(R.color.black_88));
        setItemTextResource(R.id.text_wheel);
        this.context = context;
        this.mListNumber = listNumber;
    }

    public TimeNumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     *
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public TimeNumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    /**
     * 构造函数
     *
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format 格式
     */
    public TimeNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public int getDataItem(int index) {
        return mListNumber.get(index);
    }

    @Override
    public CharSequence getItemText(int index) {
        // An index outside the list gives null instead of an exception from the list.
        if(index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Zero-pads to two digits, so 8 gives "08:00" and 14 gives "14:00"; a value above 99 keeps
        // all its digits.
        return String.format("%02d:00", getDataItem(index));
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The base class creates or reuses the row view; its text is then set in the same hour
        // format as getItemText, but with no bounds check on index.
        View view = super.getItem(index, cachedView, parent);
        TextView wheel = (TextView) view.findViewById(R.id.text_wheel);
        wheel.setText(String.format("%02d:00", getDataItem(index)));
        return view;
    }

    @Override
    public int getItemsCount() {
        return mListNumber.size();
    }

    /**
     * This overload ignores index and the list, returning the size of the minValue..maxValue
     * range: 0..5 gives 6.
     */
    public int getItemsCount(int index) {
        return maxValue - minValue + 1;
    }
}
