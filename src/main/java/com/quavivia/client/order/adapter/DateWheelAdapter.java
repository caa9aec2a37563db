/*
 * Supplies dates to a wheel picker. Each date is shown as month and day, followed by either the
 * weekday name or, for the current date, a fixed today label. The wheel base class creates the row
 * views; this adapter overrides both the text lookup and the row binding, and both use the same
 * day check. Dates come from the caller's list, which is kept by reference and also sets the item
 * count.
 */
package com.quavivia.client.order.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateWheelAdapter extends AbstractWheelTextAdapter { 
    private List<Date> mDateList = null;

    public DateWheelAdapter(Context context, List<Date> list, int current) {
        super(context, R.layout.wheel_text_item, 0, current, Gravity.CENTER, 14,
                context.getResources().getColor(R.color.black_51),
                context.getResources().getColor(R.color.black_88));
        setItemTextResource(R.id.text_wheel);        
        this.context = context;
        mDateList = list;
    }

    /**
     * An index out of range returns null instead of text. A new formatter is built on each call
     * because the pattern depends on whether the date is today.
     */
    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
        	int position = index;
        	
        	SimpleDateFormat sdf = null;
        	Date date = getDataItem(position);
        	
        	if(isToday(date)){
        		sdf = new SimpleDateFormat("MM月dd日     今天");
        	}else{
        		// EEEE gives the full weekday name in the device's default locale, since no locale
        		// is passed to the formatter.
        		sdf = new SimpleDateFormat("MM月dd日 EEEE");
        	}
            return sdf.format(getDataItem(position));
        }
        return null;
    }
    
    /**
     * Compares the calendar year, month and day rather than timestamps, so any time on today's
     * date counts. For example, 23:59 today matches while 00:00 tomorrow does not. Both calendars
     * are built the same way, so the date and now are read alike.
     */
    public boolean isToday(Date date){
    	Calendar time = Calendar.getInstance(Locale.CHINA);
    	time.setTime(date);
    	
        int year = time.get(Calendar.YEAR);
        int month = time.get(Calendar.MONTH);
        int day = time.get(Calendar.DAY_OF_MONTH);
        
        time = Calendar.getInstance(Locale.CHINA);
        time.setTime(new Date());
        
        int todayYear = time.get(Calendar.YEAR);
        int todayMonth = time.get(Calendar.MONTH);
        int todayDay = time.get(Calendar.DAY_OF_MONTH);
        
        if(year == todayYear && month == todayMonth && day == todayDay){
        	return true;
        }else{
        	return false;
        }
    }
    
    public Date getDataItem(int index) {
        return mDateList.get(index);
    }
    
    /**
     * Lets the base class create or reuse the row, then overwrites its text. Unlike getItemText,
     * this has no range check, so index must be valid.
     */
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = super.getItem(index, cachedView, parent);
        TextView textView = (TextView)view.findViewById(R.id.text_wheel);
        
    	SimpleDateFormat sdf = null;
    	Date date = getDataItem(index);
    	
    	if(isToday(date)){
    		sdf = new SimpleDateFormat("MM月dd日    今天");
    	}else{
    		sdf = new SimpleDateFormat("MM月dd日 EEEE");
    	}
        
        textView.setText(sdf.format(getDataItem(index)));
        
        return view;
    }
    
    @Override
    public int getItemsCount() {  
        return mDateList.size();  
    }  
}
