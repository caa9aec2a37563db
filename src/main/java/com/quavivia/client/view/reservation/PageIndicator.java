/*
 * Contract for a widget that tracks a ViewPager: it binds to a pager, forwards page changes, and
 * refreshes when the data changes.
 */
package com.quavivia.client.view.reservation;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	
    void setViewPager(ViewPager view);

    
    void setViewPager(ViewPager view, int initialPosition);

    
    void setCurrentItem(int item);

    
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
