/*
 * Moves a view out of its layout into its own panel window at the same screen position and
 * measured size. It can dim what lies behind, set the window alpha, and close when the user
 * touches outside. The class is the ViewGroup that hosts the view inside that window, and through
 * its static methods it also holds at most one mask at a time. The setup methods only edit the
 * WindowManager.LayoutParams, so they must run before showMask adds the window. hideMask removes
 * the window and returns the view to its former parent.
 */
package client.xfzd.com.freamworklibs.util;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WindowMaskUtil extends ViewGroup
{
    //static window mask method
    private static WindowMaskUtil mMaskInstance = null;
    /**
     * 弹出窗口，交互模态(只能操作遮罩窗口)
     */
    public static void showWindowMaskModal( View v, float viewAlpha, float screenDark ) {
        showWindowMask( v, viewAlpha, screenDark, true, false, null );
    }
    /**
     * 弹出窗口，非交互模态(窗口外的触摸传给下面的窗口)
     */
    public static void showWindowMaskFullScreen( View v, float viewAlpha, float screenGray ) {
        showWindowMask( v, viewAlpha, screenGray, false, false, null );
    }
    /**
     * 弹出窗口，交互模态(只能操作遮罩窗口) + 外部触摸关闭窗口
     */
    public static void showWindowMaskOutsideClose( View v, float viewAlpha, float screenGray, OnMaskClosedListener listener ) {
        showWindowMask( v, viewAlpha, screenGray, true, true, listener );
    }

    public static void showWindowMask( View v, float viewAlpha, float screenGray, boolean transparent, boolean outsideClose, OnMaskClosedListener listener )
    {
        if (v == null || mMaskInstance != null)
            return;

        mMaskInstance = new WindowMaskUtil( v );
        mMaskInstance.setupMaskModal( transparent );
        mMaskInstance.setupMaskDim( screenGray );
        mMaskInstance.setupViewAlpha( viewAlpha );
        mMaskInstance.setupOutsideClose( outsideClose, listener );
        mMaskInstance.showMask();
    }
    public static void hideWindowMask() {
        if (mMaskInstance == null) {
            return;
        }
        // Unlike an outside-touch close, this path does not call the OnMaskClosedListener.
        mMaskInstance.hideMask();
        mMaskInstance = null;
    }

    //window mask config
    private View                        mContent;
    /**
     * Built in init and edited by the setup methods, then passed to WindowManager.addView in
     * showMask. This class never pushes later edits to a window that is already shown.
     */
    private WindowManager.LayoutParams  mLayout;
    private boolean                     mIsShow             = false;
    /**
     * The view's original parent, kept so that hideMask can put the view back. It is null when the
     * view was not inside a ViewGroup.
     */
    private ViewGroup                   mParent             = null;
    private OnMaskClosedListener        mOnMaskClosedListener = null;
    private boolean                     mIsOutsideClose     = false;


    /**
     * The mask takes the content view's context, which showMask then uses to reach the
     * WindowManager.
     */
    public WindowMaskUtil( View v ) {
        super( v != null ? v.getContext() : null);
        mContent = null;
        init( v );
    }
    private void init( View v ) {
        if (v == null) {
            return;
        }

        mContent = v;
        if(mContent.getParent() instanceof ViewGroup){
            mParent = (ViewGroup)mContent.getParent();
        }
        mLayout = new WindowManager.LayoutParams();
        mLayout.gravity = Gravity.LEFT | Gravity.TOP;
        mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // FLAG_WATCH_OUTSIDE_TOUCH starts out set; setupMaskModal and setupMaskDim add or remove
        // their own flags on top of it.
        mLayout.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        mLayout.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;

        int[] location = { 0, 0 };//default top-left corner
        mContent.getLocationOnScreen( location );
        mLayout.x = location[0];    //place the window where the view is on screen
        mLayout.y = location[1];
        // WRAP_CONTENT dimensions are measured without limit. Any other value, including
        // MATCH_PARENT or a fixed size, reuses the view's current laid-out size exactly, e.g. a
        // 300 px wide MATCH_PARENT view gives a 300 px wide window. A view that has not been laid
        // out yet has size 0 there. The measured size becomes the window size.
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        int measureWidth = (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) ? View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) : View.MeasureSpec.makeMeasureSpec( mContent.getWidth(), View.MeasureSpec.EXACTLY );
        int measureHeight = (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) ? View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) : View.MeasureSpec.makeMeasureSpec( mContent.getHeight(), View.MeasureSpec.EXACTLY );
        mContent.measure( measureWidth, measureHeight );
        mLayout.width = mContent.getMeasuredWidth();
        mLayout.height = mContent.getMeasuredHeight();
    }

    public void setupMaskModal( boolean transparent ) {
        if (!transparent) {//touches outside pass to the windows behind
            mLayout.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;//@add
        } else {//all touches go to this mask window
            mLayout.flags &= (~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);//@remove
        }
    }
    public void setupMaskDim( float dark ) {
        // dark is clamped to 0..1, e.g. 1.5 becomes 1.0. Exactly 0 turns the dim flag off, so
        // nothing behind is darkened.
        if (dark < 0f) {
            dark = 0.0f;
        } else if (dark > 1.0f) {
            dark = 1.0f;
        }
        mLayout.dimAmount = dark;
        if (dark != 0.0f) {
            mLayout.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;//@add
        } else {
            mLayout.flags &= (~WindowManager.LayoutParams.FLAG_DIM_BEHIND);//@remove
        }
    }
    public void setupViewAlpha( float alpha ) {
        // Clamped the same way; the alpha applies to the whole mask window, content included.
        if (alpha < 0f) {
            alpha = 0.0f;
        } else if (alpha > 1.0f) {
            alpha = 1.0f;
        }
        mLayout.alpha = alpha;
    }
    public void setupOutsideClose( boolean outsideClose, OnMaskClosedListener listener ){
        mIsOutsideClose = outsideClose;
        mOnMaskClosedListener = listener;
    }

    public void switchMask() {
        if (!mIsShow) {
            showMask();
        } else {
            hideMask();
        }
    }
    public void showMask() {
        if (mContent != null && !mIsShow) {
            // mIsShow is set first, so a repeated call does nothing. A view may have only one
            // parent, so it is detached from its layout before being added to this mask.
            mIsShow = true;
            if(mParent != null){
                mParent.removeView(mContent);
            }
            addView(mContent);
            WindowManager wm = (WindowManager)getContext().getSystemService( Context.WINDOW_SERVICE );
            wm.addView( this, mLayout );
        }
    }
    public void hideMask() {
        if (mContent != null && mIsShow) {
            // Reverses showMask: the window is removed first, then the view leaves the mask.
            // addView appends it to the old parent as the last child, not at its former index.
            mIsShow = false;
            WindowManager wm = (WindowManager)mContent.getContext().getSystemService( Context.WINDOW_SERVICE );
            wm.removeView( this );
            removeView(mContent);
            if(mParent != null){
                mParent.addView(mContent);
            }
        }
    }
    public boolean isShow() {
        return mIsShow;
    }


    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        if (mContent == null) {
            return;
        }

        int viewWidth = 0;
        int viewHeight = 0;
        // getDefaultSize with 0 takes the size the window's spec offers, or 0 when the spec is
        // UNSPECIFIED. getChildMeasureSpec then turns that size into an EXACTLY spec for the
        // content.
        int defWidth = getDefaultSize( viewWidth, widthMeasureSpec );
        int defHeight = getDefaultSize( viewHeight, heightMeasureSpec );
        setMeasuredDimension( defWidth, defHeight );

        widthMeasureSpec = getChildMeasureSpec( widthMeasureSpec, 0, defWidth );
        heightMeasureSpec = getChildMeasureSpec( heightMeasureSpec, 0, defHeight );
        mContent.measure( widthMeasureSpec, heightMeasureSpec );
    }

    @Override
    protected void onLayout( boolean changed, int left, int top, int right, int bottom )
    {
        if (mContent == null) {
            return;
        }

        final int parentLeft = 0;
        final int parentTop = 0;
        final int parentRight = right - left;
        final int parentBottom = bottom - top;
        final int childLeft = parentLeft;
        final int childTop = parentTop;
        final int childRight = parentRight;
        final int childBottom = parentBottom;

        // The content always fills the whole mask from its top-left corner.
        mContent.layout( childLeft, childTop, childRight, childBottom );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        if (mIsOutsideClose) {
            //OutsideClose
            int action = event.getAction();
            // Only ACTION_DOWN closes the mask, and only when its getX and getY fall outside this
            // view's left, top, right and bottom edges.
            if (action == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                if (x < this.getLeft() || x > this.getRight() || y < this.getTop() || y > this.getBottom()) {
                    hideMask();
                    // The static holder is cleared only if it still refers to this mask, so a mask
                    // created directly through the constructor leaves the static one alone.
                    if (this == mMaskInstance) {
                        mMaskInstance = null;
                    }
                    if (mOnMaskClosedListener != null) {
                        mOnMaskClosedListener.onMaskClosed( mContent );
                    }
                    return true;//true 消费此事件
                }
            }
        }
        // Touches inside, and every touch when outside-close is off, are not consumed.
        return false;
    }

    /**
     * Called with the hosted view after an outside-touch close, once the view is back in its
     * former parent.
     */
    public interface OnMaskClosedListener{
        public void onMaskClosed( View v );
    }

}
