/*
 * ListView that, once inflated from XML, adds a header container as wide as the screen and five
 * sixths as tall. The container stacks a FrameLayout for caller content, filled through
 * getetHeaderView, under a bottom-aligned shadow ImageView. onMeasure lets the list report its
 * full content height, and onLayout keeps mHeaderHeight non-zero.
 */
package com.quavivia.client.user.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

public class PullToZoomListView extends ListView {

    private Context mContext;
    private FrameLayout mHeaderContainer;
    private FrameLayout mHeaderRl;
    private boolean mShowHeaderImage = true;
    private int mHeaderHeight;
    private ImageView mShadow;

    public PullToZoomListView(Context context) {
        super(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // init runs only here, so a list built in code never gets the header, and mHeaderContainer
        // stays null.
        init(getContext());
    }

    private void init(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The context must be an Activity, because the display metrics are read through a cast to
        // Activity.
        mContext = context;
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        mHeaderContainer = new FrameLayout(context);
        mHeaderRl = new FrameLayout(context);
        int width = metrics.widthPixels;
        // For example, a screen 1080 px wide gives 1080 / 6 * 5 = 900 px.
        int height = (int) ((width / 6.0f) * 5);
        setHeaderViewSize(width, height);
        mShadow = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        mShadow.setLayoutParams(layoutParams);
        mHeaderContainer.addView(mHeaderRl);
        mHeaderContainer.addView(mShadow);
        addHeaderView(mHeaderContainer);
    }

    public View getetHeaderView(int resource){
        // Inflates into mHeaderRl and attaches the result; because a root is given, inflate
        // returns mHeaderRl rather than the new child.
        return LayoutInflater.from(mContext).inflate(resource, mHeaderRl);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two to fit the MeasureSpec size bits; AT_MOST makes the
        // list measure every row.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHeaderViewSize(int width, int height) {
        if (mShowHeaderImage) {
            // Reuses existing params when the container has them; otherwise it creates AbsListView
            // params, since the container is a list header.
            ViewGroup.LayoutParams localObject = mHeaderContainer.getLayoutParams();
            if (localObject == null) {
                localObject = new AbsListView.LayoutParams(width, height);
            }
            ((ViewGroup.LayoutParams) localObject).width = width;
            ((ViewGroup.LayoutParams) localObject).height = height;
            mHeaderContainer.setLayoutParams((ViewGroup.LayoutParams) localObject);
            mHeaderHeight = height;
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Falls back to the laid-out height when no non-zero height was recorded.
        if (mHeaderHeight == 0)
            mHeaderHeight = mHeaderContainer.getHeight();
    }
}
