/*
 * Shows a modal, centered dialog that asks the user to accept or decline a privacy notice and
 * reports the choice through OnPrivacyAgreeListener. The companion factory checks the context,
 * then builds the dialog through the secondary constructor, which inflates the layout, binds the
 * views and sets the button and title text for the given type. It then fills the scrollable notice
 * text and shows the dialog. That order is required because the lateinit views are only assigned
 * in init. Either button dismisses the dialog before calling the listener with true or false.
 */
package com.quavivia.client.user.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.quavivia.client.R
import com.quavivia.client.utils.ScreenUtils

/**
 * @description: 用户隐私保护指引
 */
class LoginPrivacyAgreeDialog(private val mContext: Context, themeResId: Int) : Dialog(mContext, themeResId),
    View.OnClickListener {

    private lateinit var mIvFloatView: ImageView
    private lateinit var mTvPrivacyAgree: TextView
    private var mListener: OnPrivacyAgreeListener? = null
    private var type = PRIVATE_GUIDE
    private lateinit var mTvCancel: CustomerTextView
    private lateinit var mTvConfirm: CustomerTextView

    /**
     * The type is stored before init runs because setUserPermissionPrivacy reads the field later
     * to pick the notice text.
     */
    constructor(context: Context, listener: OnPrivacyAgreeListener?, type: Int = PRIVATE_GUIDE)
            : this(context, R.style.MinLib_CenterDialogStyle) {
        this.type = type
        mListener = listener
        init(type)
    }

    private fun init(type: Int) {
        val factory = LayoutInflater.from(mContext)
        val view = factory.inflate(R.layout.minlib_dialog_privacy_agree, null)
        setContentView(view)
        val tvTitle = view.findViewById<AppCompatTextView>(R.id.minlib_tv_privacy_agree_title)
        mTvPrivacyAgree = view.findViewById<TextView>(R.id.minlib_privacy_agree)
        mIvFloatView = view.findViewById(R.id.minlib_iv_float)
        mTvCancel = view.findViewById(R.id.minlib_tv_cancel)
        mTvConfirm = view.findViewById(R.id.minlib_tv_confirm)
        mTvCancel.setOnClickListener(this)
        mTvConfirm.setOnClickListener(this)
        // Called after setContentView and after the buttons are bound, so the window and its
        // content frame already exist when padding and flags are applied.
        invalidateCustomWindowAttributes()
        val tvBaseFunction = view.findViewById<AppCompatTextView>(R.id.tv_base_function)
        // The base-function view is hidden for every type.
        tvBaseFunction.visibility = View.GONE

        // Only PRIVATE_GUIDE gets this label set; PRIVATE_USER_INFO and any other value take the
        // else branch.
        if (type == PRIVATE_GUIDE) {
            mTvCancel.setText("不同意")
            mTvConfirm.setText("同意并继续")
            tvTitle.text = "温馨提示"
        } else {
            mTvCancel.setText("不同意")
            mTvConfirm.setText("我同意")
            tvTitle.text = "个人信息保护指引"
        }
    }

    fun setOnCustomerKeyListener(code: Int) {
        // Returns true only for the matching key code, so that key is consumed on both down and up
        // events. For example, passing the back key stops back from closing the dialog, while
        // other keys keep their default handling.
        setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == code })
    }

    private fun invalidateCustomWindowAttributes() {
        // Taps outside the dialog do not close it, so the user must press one of the two buttons.
        setCanceledOnTouchOutside(false)
        val window = window
        window?.setGravity(Gravity.CENTER)
        val wlp = window?.attributes
        wlp?.width = WindowManager.LayoutParams.WRAP_CONTENT
        wlp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = wlp
        smoothScreen()
    }

    private fun smoothScreen() {
        val content = findViewById<ViewGroup>(android.R.id.content)
        content.setPadding(0, 0, 0, 0)
        // Removing the content padding and adding these flags lets the window lay out without the
        // default screen insets.
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.minlib_tv_cancel -> {
                // With no listener, neither button dismisses the dialog and the click is ignored.
                // Dismissing first means the listener runs with the dialog already closed.
                if (mListener != null) {
                    dismiss()
                    mListener?.onPrivacyAgree(false)
                }
            }
            R.id.minlib_tv_confirm -> {
                if (mListener != null) {
                    dismiss()
                    mListener?.onPrivacyAgree(true)
                }
            }
        }
    }

    interface OnPrivacyAgreeListener {
        fun onPrivacyAgree(isConfirm: Boolean)
    }

    /**
     * 获取左侧按钮
     *
     * @return 左侧按钮
     */
    val leftBtn: CustomerTextView
        get() = mTvCancel

    /**
     * 获取右侧按钮
     *
     * @return 右侧按钮
     */
    val rightBtn: CustomerTextView
        get() = mTvConfirm

    /**
     * 设置左边按钮样式
     */
    fun setLeftBtnStyle(type: Int) {
        mTvCancel.setBackgroundType(type)
    }

    /**
     * 设置右边按钮样式
     */
    fun setRightBtnStyle(type: Int) {
        mTvConfirm.setBackgroundType(type)
    }

    private fun setUserPermissionPrivacy() {
        // The text is capped at 231dp tall, and ScrollingMovementMethod lets longer notice text
        // scroll inside the TextView.
        mTvPrivacyAgree.maxHeight = ScreenUtils.dpToPxInt(context, 231f)
        mTvPrivacyAgree.movementMethod = ScrollingMovementMethod.getInstance()
        // Both buttons get identical margins of 20dp start, 1dp top, 0 end and 20dp bottom. The
        // cast assumes their parent is a ConstraintLayout.
        var layoutParams = mTvCancel.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(ScreenUtils.dpToPxInt(context, 20f), ScreenUtils.dpToPxInt(context, 1f), 0, ScreenUtils.dpToPxInt(context, 20f))
        layoutParams = mTvConfirm.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(ScreenUtils.dpToPxInt(context, 20f), ScreenUtils.dpToPxInt(context, 1f), 0, ScreenUtils.dpToPxInt(context, 20f))
        mIvFloatView.visibility = View.VISIBLE
        // The notice content follows the same split as the labels, so PRIVATE_GUIDE gets the
        // splash text and every other type gets the user-guide text.
        if (type == PRIVATE_GUIDE) {
            TextViewSpannableUtils.userPrivacySplash(mContext, mTvPrivacyAgree)
        } else {
            TextViewSpannableUtils.userPrivacyUserGuideSplash(mContext, mTvPrivacyAgree)
        }
    }

    companion object {
        var PRIVATE_GUIDE = 1
        var PRIVATE_USER_INFO = 2

        /**
         * 用于用户隐私保护指引
         *
         * @param type 区分是私密保护还是用户权限获取
         */
        fun showSplashUserPermissionPrivacyDialog(
            type: Int = PRIVATE_GUIDE,
            context: Context,
            listener: OnPrivacyAgreeListener?
        ): LoginPrivacyAgreeDialog? {
            // Returns null without creating anything for a null context or a finishing Activity.
            // Any non-Activity context passes the check.
            return if (!isContextAvailable(context)) {
                null
            } else {
                val dialog = LoginPrivacyAgreeDialog(context, listener, type)
                // Must run after construction, which binds the views, and before show, so the
                // first frame already has the sized, scrollable text.
                dialog.setUserPermissionPrivacy()
                dialog.show()
                return dialog
            }
        }

        private fun isContextAvailable(context: Context?): Boolean {
            return context != null && (context !is Activity || !(context as Activity).isFinishing)
        }
    }
}
