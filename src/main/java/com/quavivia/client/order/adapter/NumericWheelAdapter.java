/*
 * Supplies integers to a wheel picker and shows each one as at least two digits. The constructor
 * that takes a list is the one that feeds the items, since getItemsCount and getDataItem both read
 * that list. The other constructors store a minimum, a maximum and a format, which only the range
 * count reads.
 */
package com.quavivia.client.order.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.client.R;

import java.util.List;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    
/**
 * Public upper bound that the one-argument constructor passes along with the private lower bound
 * of 0.
 */
public static final int DEFAULT_MAX_VALUE = 5;
    
    private static final int DEFAULT_MIN_VALUE = 0;

    private int minValue;

    private int maxValue;
    
    private List<Integer> mListNumber;

    private String format;
    
    public NumericWheelAdapter(Context context, List<Integer> list, int current) {
        super(context, R.layout.wheel_text_item, 0, current, Gravity.CENTER, 14,
                context.getResources().getColor(R.color.black_51),
                context.getResources().getColor(R.color.black_88));
        setItemTextResource(R.id.text_wheel);        
        this.context = context;
        mListNumber = list;
    }

    public NumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }
    
    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * Returns -1 when the list is empty; otherwise index must be inside the list.
     */
    public int getDataItem(int index) {
    	
        if(mListNumber.size() != 0){
            return mListNumber.get(index);
        }

        return -1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
			// %02d pads to two digits, so 5 becomes "05" and 12 stays "12".
			return String.format("%02d", getDataItem(index));
        }
        return null;
    }
    
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The base class builds or reuses the row, then this sets its text. Unlike getItemText, no
        // range check guards index.
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView)view.findViewById(R.id.text_wheel);
        textView.setText(String.format("%02d", getDataItem(index)));
        return view;
    }

    @Override
    public int getItemsCount() {  
        return mListNumber.size();  
    }  
    
    /**
     * Counts the inclusive range and ignores index. With the defaults 0 and 5, it returns 6.
     */
    public int getItemsCount(int index) {
        return maxValue - minValue + 1;
    }
}
