/*
 * Hosts a ViewPager as its first child so that neighbouring pages can show in the margins beside
 * it and be tapped. Child clipping is turned off so those pages draw outside the pager's bounds,
 * and the container redraws while a page scroll is in progress. A tap whose down and up both land
 * outside the pager's horizontal bounds is mapped by Utils.isInNonTappableRegion to a page offset;
 * the container then moves the pager and notifies the PageItemClickListener. With overlap enabled,
 * the selected page is raised above its neighbours by elevation.
 */
package com.quavivia.client.user.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener
{

    private ViewPager mPager;
    /**
     * Set by onPageScrollStateChanged and read by onPageScrolled; it is true while the pager is
     * not idle.
     */
    boolean mNeedsRedraw = false;

    boolean isOverlapEnabled = false;
    private Point mCenter = new Point();
    private Point mInitialTouch = new Point();

    public PagerContainer(Context context)
    {
        super(context);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }


    private void init()
    {
        // Lets the pager's side pages draw outside its bounds within this container.
        setClipChildren(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onFinishInflate()
    {
        try
        {
            // A missing first child, or one that is not a ViewPager, throws inside the try and is
            // reported as IllegalStateException.
            mPager = (ViewPager) getChildAt(0);
            mPager.addOnPageChangeListener(this);
        }
        catch (Exception e)
        {
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }
    }

    public ViewPager getViewPager()
    {
        return mPager;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        mCenter.x = w / 2;
        mCenter.y = h / 2;
    }

    /*
     * Allow the container to receive touch events if they are
     * hitting the page that is offscreen due to margins
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            mInitialTouch.x = (int) ev.getX();
            mInitialTouch.y = (int) ev.getY();
        }
        else if (action == MotionEvent.ACTION_UP)
        {
            // Returns how many pages to the left (negative) or right (positive) the tap lies, or 0
            // when it is inside the pager. With width 1080 and page width 720 the left edge is
            // 180, so a tap pressed at 100 and released at 120 gives -ceil(60 / 720) = -1, one
            // page back.
            int mPagerCurrentItem = Utils.isInNonTappableRegion(getWidth(), mPager.getWidth(), mInitialTouch.x, ev.getX());
            if (mPagerCurrentItem != 0)
            {
                mPagerCurrentItem = mPagerCurrentItem + mPager.getCurrentItem();
                mPager.setCurrentItem(mPagerCurrentItem);
                if (pageItemClickListener != null)
                    pageItemClickListener.onItemClick(mPager.getChildAt(mPagerCurrentItem), mPagerCurrentItem);
            }
        }
        // Every event, including taps in the margins, is passed to the pager, so swipes that start
        // beside it still scroll it.
        return mPager.dispatchTouchEvent(ev);
    }

    private PageItemClickListener pageItemClickListener;

    public void setPageItemClickListener(PageItemClickListener pageItemClickListener)
    {
        this.pageItemClickListener = pageItemClickListener;
    }

    public interface PageItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public void setOverlapEnabled(boolean isOverlap)
    {
        isOverlapEnabled = isOverlap;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

        // Keeps redrawing during a scroll so that the pages outside the pager's bounds move with
        // it.
        if (mNeedsRedraw) invalidate();

    }

    @Override
    public void onPageSelected(int position)
    {
        // Handles indices from position - 2 (never below 0) up to position + 1, skipping any past
        // the adapter count; for position 5 that is 3 to 6. The pager must have an adapter, and
        // items that are not Fragments must be ViewGroups.
        if (isOverlapEnabled)
        {
            int startIndex = 0;
            if (position >= 2)
                startIndex = position - 2;
            int endIndex = position + 2;
            for (int index = startIndex; index < endIndex; index++)
            {
                if (index < mPager.getAdapter().getCount())
                {
                    // Gets the item object for each index so its view's elevation can be set: 8
                    // for the selected page and 0 for the others.
                    Object object = mPager.getAdapter().instantiateItem(mPager, index);
                    if (object instanceof Fragment)
                    {
                        Fragment fragment = (Fragment) object;
                        if (index == position)
                            ViewCompat.setElevation(fragment.getView(), 8.0f);
                        else
                            ViewCompat.setElevation(fragment.getView(), 0);
                    }
                    else
                    {
                        ViewGroup v = (ViewGroup) object;
                        if (index == position)
                            ViewCompat.setElevation(v, 8.0f);
                        else
                            ViewCompat.setElevation(v, 0);
                    }
                }
            }
        }
    }

    public void onPageScrollStateChanged(int state)
    {
        mNeedsRedraw = (state != ViewPager.SCROLL_STATE_IDLE);
    }

}
