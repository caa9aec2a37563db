/*
 * GridView that always measures tall enough for all of its rows, so it can sit inside a scrolling
 * parent.
 */
package com.quavivia.client.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CustomGridView extends GridView{
	
	public CustomGridView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public CustomGridView(Context context){
		super(context);
	}
	
	public CustomGridView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits; AT_MOST with this huge bound lets the grid report its full content height.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

}
