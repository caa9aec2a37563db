/*
 * Builds a button-like view by inflating a layout into itself that holds an inner root layout, a
 * left icon, a progress bar and a centre text view. The constructor finds those children. Only
 * when XML attributes are supplied does it read them into fields and apply them through
 * refreshInitPage, in a fixed order: background type, loading indicator, left icon, centre text.
 * The public setters then change single children at runtime. Preset backgrounds go on the inner
 * root layout, custom backgrounds go on this view itself, and -1 in the int fields means unset.
 */
package com.quavivia.client.user.privacy

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.quavivia.client.R
import com.quavivia.client.utils.ScreenUtils

class CustomerTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    private var mBtnStyle = -1        //1 48高度的背景、2 40高度的背景、3 28高度的背景
    private var mBgDrawable = -1  // 背景图片id
    private var mIvLeftDrawable = -1  // 正方形图片id
    private var mIvLeftWidth = -1 //正方型图片宽度
    private var mIvLeftHeight = -1  //正方型图片高度
    private var mTvRightColor = -1  //右侧textview 颜色
    private var mTvRightText: String? = ""  //右侧textvie文字
    private var mTvRightTextSize = -1  //右侧textview文字大小
    private var mTvCenterText: String? = ""  //中间textview 文字
    private var mTvCenterColor = -1  //中间textview 颜色
    private var mTvCenterTextSize = -1  //中间textview 文字大小
    private var mIsShowPbLoading = false  //是否显示正方型图标处loding

    /**
     * Selects the background: 0 to 4 pick a preset in setBackgroundType, and any other value uses
     * mBgDrawable on this view.
     */
    private var mBgType = 0
    /**
     * Inner layout from the inflated file; preset backgrounds and setParentViewBackgroundResource
     * act on it, not on this view.
     */
    private var mRooterView: LinearLayoutCompat? = null
    private var mIvLeftIcon: AppCompatImageView? = null
    private var mProgressBar: ProgressBar? = null
    private var mTextViewCenter: AppCompatTextView? = null

    init {
        // Passing this as root attaches the inflated children directly to this view and returns
        // this view, so the lookups below search its own children.
        val rootView =
            LayoutInflater.from(context).inflate(R.layout.ahlib_customer_textview, this)
        mRooterView = rootView.findViewById(R.id.rl_rooter)
        mIvLeftIcon = rootView.findViewById(R.id.iv_left_icon)
        mProgressBar = rootView.findViewById(R.id.pb_left)
        mTextViewCenter = rootView.findViewById(R.id.tv_center)
        // Must run after the child lookups, because applying the attributes writes into those
        // views.
        setObtainStyle(attrs)
    }

    /**
     * Reads attributes by raw index into the CustomerTextViewView styleable, so each index must
     * match that attribute's position in the declaration; reordering the styleable shifts every
     * value. Drawable ids are read with getInt, and the centre text size falls back to the
     * text_fifteen dimension in pixels.
     */
    private fun setObtainStyle(attrs: AttributeSet?) {
        if (attrs != null) {
            //获取自定义属性的值
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.CustomerTextViewView)

            //按钮样式 0-4为预设样式，其他值使用自定义背景
            mBgType = typedArray.getInt(11, 0)
            // 按钮大小 //1 48高度的背景、2 40高度的背景、3 28高度的背景
            mBtnStyle = typedArray.getInt(7, -1)

            //自定义背景 可有高亮色背景
            mBgDrawable = typedArray.getInt(
                0, R.drawable.bg_common_btn_default
            )
            //b布局左侧的iv
            mIvLeftDrawable = typedArray.getInt(1, -1)
            //布局左侧iv的宽度
            mIvLeftWidth = typedArray.getDimensionPixelSize(3, -1)
            //布局左侧iv的高度
            mIvLeftHeight = typedArray.getDimensionPixelSize(2, -1)

            //布局右侧tv的颜色
            mTvRightColor = typedArray.getInt(5, -1)
            //布局右侧tv文本
            mTvRightText = typedArray.getString(4)
            //布局右侧tv文本size
            mTvRightTextSize = typedArray.getInt(6, -1)

            //中间文本
            mTvCenterText = typedArray.getString(8)
            //中间文本颜色
            mTvCenterColor = typedArray.getInt(9, -1)
            //中间文本大小 默认15
            mTvCenterTextSize =
                typedArray.getDimensionPixelSize(
                    10, context.resources.getDimensionPixelSize(
                        R.dimen.text_fifteen)
                )
            //是否显示loading，默认不显示
            mIsShowPbLoading =
                typedArray.getBoolean(12, false)

            typedArray.recycle()
            // Runs only when attrs is non-null, so a view created in code keeps the inflated
            // layout's look until setters are called.
            refreshInitPage()
        }
    }

    /**
     * 页面初始化操作
     */
    private fun refreshInitPage() {
        //输入框 样式
        setBackgroundType(mBgType)
        //是否显示loading
        setLeftLoadingStatus(mIsShowPbLoading)
        //左侧的imageview
        setLeftImageView()
        //中间文字
        setDefaultTextView()
    }

    /**
     * 设置背景样式
     */
    fun setBackgroundType(type: Int) {
        mBgType = type
        // Preset cases also set the centre text colour. During init, setDefaultTextView runs
        // afterwards and overrides it with a custom centre colour, but a later runtime call to
        // this method reapplies the preset colour instead.
        when (mBgType) {
            //0新建底部高亮
            BUTTON_HIGHT_LIGHT -> {
                mRooterView?.setBackgroundResource(R.drawable.bg_common_btn_default)
                mTextViewCenter?.setTextColor(context.resources.getColor(R.color.minlib_color111E36))
            }

            //1灰色高亮
            BUTTOM_GRAY -> {
                mRooterView?.setBackgroundResource(R.drawable.bg_common_btn_gray)
                mTextViewCenter?.setTextColor(context.resources.getColor(R.color.ahlib_color464E64))
            }

            //2新建底部亮底深色
            BUTTOM_BRIGHT -> {
                mRooterView?.setBackgroundResource(R.drawable.bg_common_btn_bright)
                mTextViewCenter?.setTextColor(context.resources.getColor(R.color.ahlib_color161619))
            }

            //3灰色亮底深色
            BUTTOM_GRAY_LIGHT -> {
                mRooterView?.setBackgroundResource(R.drawable.bg_common_btn_gray_light)
                mTextViewCenter?.setTextColor(context.resources.getColor(R.color.minlib_color828CA0))
            }

            BUTTOM_BRIGHT_LIGHT -> {
                mRooterView?.setBackgroundResource(R.drawable.bg_common_btn_bright_light)
                mTextViewCenter?.setTextColor(context.resources.getColor(R.color.minlib_color18C97B))
            }

            else -> {
                // Applies to this view rather than mRooterView, so any background already on
                // mRooterView stays and draws above it. For example, mBgType 7 with no custom
                // drawable attribute uses bg_common_btn_default, the getInt default.
                setCustomStyle(mBgDrawable)
                if (mTvCenterColor != -1) {
                    setDefaultTextColor(mTvCenterColor)
                }
            }
        }
    }

    /**
     * 设置背景图片资源 - 注意此处并没有拿到整个父控件只拿到rooterview直接布局
     */
    fun setParentViewBackgroundResource(resid: Int) {
        // Same target as the preset backgrounds, unlike setCustomStyle.
        mRooterView?.setBackgroundResource(resid)
    }

    /**
     * 自定义背景
     */
    fun setCustomStyle(resid: Int) {
        // -1 is the unset value of mBgDrawable, so the background is left unchanged then.
        if (resid != -1) {
            super.setBackgroundResource(resid)
        }
    }

    /**
     * 设置左侧loading是否显示
     */
    fun setLeftLoadingStatus(isShowLoading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no space.
        mProgressBar?.visibility = if (isShowLoading) VISIBLE else GONE
    }


    /**
     * 设置左侧图片
     */
    fun setLeftImageView() {
        // Acts only when a drawable id and both sizes above zero are set; otherwise the icon keeps
        // its visibility and size from the layout.
        if (mIvLeftIcon != null && mIvLeftDrawable != -1 &&
            mIvLeftHeight > 0 && mIvLeftWidth > 0) {
            mIvLeftIcon?.visibility = VISIBLE
            //改变左侧图标大小
            val layoutParams = mIvLeftIcon?.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = mIvLeftWidth
            layoutParams.height = mIvLeftHeight
            // Reassigning the params makes the icon request a new layout with the new size.
            mIvLeftIcon?.layoutParams = layoutParams
            //设置背景
            mIvLeftIcon?.setBackgroundResource(mIvLeftDrawable)
        }
    }

    /**
     * 设置左侧iv显示隐藏
     */
    fun setLeftImageViewVisible(visibility: Int) {
        mIvLeftIcon?.visibility = visibility
    }

    /**
     * 设置左侧图片
     */
    fun setLeftImageDrawable(resid: Int) {
        // Sets the background, not the image, so the drawable stretches to the icon's bounds;
        // visibility is not changed.
        mIvLeftIcon?.setBackgroundResource(resid)
    }

    /**
     * 设置默认TextView
     */
    fun setDefaultTextView() {
        // Always shows the text view; the layout's text is kept when mTvCenterText is null or
        // empty.
        mTextViewCenter?.apply {
            visibility = VISIBLE
            if (!TextUtils.isEmpty(mTvCenterText)) {
                text = mTvCenterText
            }
            if (mTvCenterColor != -1) setTextColor(mTvCenterColor)
            // Size is in pixels because it came from getDimensionPixelSize; with no attribute, the
            // text_fifteen dimension applies.
            if (mTvCenterTextSize != -1) setTextSize(TypedValue.COMPLEX_UNIT_PX, mTvCenterTextSize.toFloat())
        }
    }

    /**
     * 设置默认文字
     */
    fun setDefaultText(textString: String) {
        // Unlike setText, an empty string is applied and clears the text.
        mTextViewCenter?.text = textString
    }

    /**
     * 设置默认文字颜色
     */
    fun setDefaultTextColor(color: Int) {
        mTextViewCenter?.setTextColor(color)
    }

    /**
     * 设置默认文字大小（像素）
     */
    fun setDefaultTextSize(textsize: Int) {
        // Pixel units, matching the attribute path: 30 gives 30 pixels whatever the screen
        // density.
        mTextViewCenter?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize.toFloat())
    }

    private fun getType() = mBgType

    fun setText(textString: String?) {
        mTextViewCenter?.apply {
            // Null or empty input is ignored and the current text stays, so setDefaultText is the
            // way to clear it.
            if (!TextUtils.isEmpty(textString)) {
                text = textString
            }
        }
    }

    /**
     * If the centre view is missing, the null text converts to the string "null" rather than an
     * empty string.
     */
    fun getText() = mTextViewCenter?.text.toString()


    /**
     * 根据按钮样式设置根布局尺寸和文字大小
     */
    private fun setRootViewLayout(measuredWidth: Int) {
        if (measuredWidth > 0) {
            //1 48高度的背景、2 40高度的背景、3 28高度的背景
            when (mBtnStyle) {
                1 -> setRootViewSize(measuredWidth, ScreenUtils.dpToPxInt(context, 48f), 16)
                2 -> setRootViewSize(measuredWidth, ScreenUtils.pxToDpInt(context, 40f), 15)
                3 -> setRootViewSize(ScreenUtils.dpToPxInt(context, 60f), ScreenUtils.dpToPxInt(context, 28f),
                    13
                )
            }
        }
    }

    private fun setRootViewSize(width: Int, height: Int, size: Int) {
        mRooterView?.let {
            val layoutParams = it.layoutParams
            layoutParams.width = width
            layoutParams.height = height
            it.layoutParams = layoutParams
        }
        mTextViewCenter?.textSize = size.toFloat()
    }

    /**
     * The background constants 0 to 4 are the cases of setBackgroundType. BUTTON_BIG,
     * BUTTOM_CENTER and BUTTOM_SMALL reuse 1 to 3 for the button sizes of mBtnStyle, so the two
     * groups overlap and must not be mixed up.
     */
    companion object {
        const val BUTTON_BIG = 1
        const val BUTTON_HIGHT_LIGHT = 0          //NEW亮色
        const val BUTTOM_CENTER = 2
        const val BUTTOM_GRAY = 1                 //GRAY
        const val BUTTOM_BRIGHT = 2               //亮色
        const val BUTTOM_SMALL = 3
        const val BUTTOM_BRIGHT_LIGHT = 4
        const val BUTTOM_GRAY_LIGHT = 3           //浅灰
    }
}
