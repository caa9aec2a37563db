/*
 * Shows a centered, wrap-content privacy-consent dialog that cannot be cancelled by touching
 * outside it, and reports the user's choice through a listener. The companion factory checks the
 * context, builds the dialog through the listener constructor (which inflates the layout and wires
 * the click handlers), switches it into the scrollable privacy-text mode, then shows it. Cancel
 * and confirm clicks dismiss the dialog before calling the listener with false or true. The same
 * listener is handed to the spannable helper for the privacy text.
 */
package com.quavivia.client.user.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.DialogInterface.OnKeyListener
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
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

class LoginPrivacyTipDialog(private val mContext: Context,themeResId: Int):Dialog(mContext,themeResId), View.OnClickListener {
        private  lateinit var mTvPrivacyAgree: TextView
        private  lateinit  var mIvFloatView: ImageView
        private  lateinit  var mTvBaseFunction: AppCompatTextView
        private  lateinit  var mTvCancel: CustomerTextView
        private  lateinit  var mTvConfirm: CustomerTextView

    /**
     * The secondary constructor's body runs after the property initializers, so the listener
     * assigned here is not reset to null by the declaration further down. Only this constructor
     * calls init, so the lateinit views exist only when the dialog is built this way.
     */
    constructor(context: Context, listener: OnPrivacyAgreeTipListener?) : this(context,R.style.MinLib_CenterDialogStyle) {
        this.mListener = listener
        init()
    }

        private fun init() {
            val inflater = LayoutInflater.from(mContext)
            val view = inflater.inflate(R.layout.minlib_dialog_privacy_agree, null)
            setContentView(view)
            mTvPrivacyAgree = view.findViewById(R.id.minlib_privacy_agree)
            mIvFloatView = view.findViewById(R.id.minlib_iv_float)
            mTvBaseFunction = view.findViewById(R.id.tv_base_function)
            // INVISIBLE keeps the view's space in the layout, and an invisible view receives no
            // touch events, so its click handler cannot fire while it stays hidden.
            mTvBaseFunction.visibility = View.INVISIBLE
            mTvCancel = view.findViewById(R.id.minlib_tv_cancel)
            mTvConfirm = view.findViewById(R.id.minlib_tv_confirm)
            mTvCancel.setOnClickListener(this)
            mTvConfirm.setOnClickListener(this)
            mTvBaseFunction.setOnClickListener(this)
            invalidateCustomWindowAttributes()
            // These texts replace whatever labels the layout sets for the two buttons.
            mTvCancel.setText("不同意并退出App")
            mTvConfirm.setText("查看指引")
        }
        fun setOnCustomerKeyListener(code: Int) {
            // Returning true consumes the chosen key, for example the back key, so the dialog does
            // not react to it. Every other key returns false and keeps its default handling.
            setOnKeyListener(OnKeyListener { dialog: DialogInterface?, keyCode: Int, event: KeyEvent? -> if (keyCode == code) return@OnKeyListener true
                false})
        }
        private fun invalidateCustomWindowAttributes() {
            setCanceledOnTouchOutside(false)
            val window = window
            window?.setGravity(Gravity.CENTER)
            val attributes = window?.attributes
            attributes?.width = WindowManager.LayoutParams.WRAP_CONTENT
            attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            // The window applies the changed width, height and gravity only when the attributes
            // object is assigned back.
            window?.attributes = attributes
            smoothScreen()
        }
        // Removes the content padding and lets the dialog window extend over the whole screen.
        private fun smoothScreen() {
            val ident = findViewById<ViewGroup>(android.R.id.content)
            ident.setPadding(0, 0, 0, 0)
            val window = window
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
            window?.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        }

        override fun onClick(v: View) {
            when (v.id) {
                R.id.minlib_tv_cancel -> {
                    // With no listener set, the click does nothing and the dialog stays open. The
                    // dialog is dismissed before the callback, so the listener sees it already
                    // closed.
                    if (mListener != null) {
                        dismiss()
                        mListener!!.onPrivacyAgree(false)
                    }
                }
                R.id.minlib_tv_confirm -> {
                    if (mListener != null) {
                        dismiss()
                        mListener!!.onPrivacyAgree(true)
                    }
                }
                R.id.tv_base_function -> {
                    // This forwards the click without dismissing the dialog.
                    mListener?.onBaseFunctionClick()
                }
            }
        }
            private fun setUserPermissionPrivacy() {
                // The text is capped at 231 dp tall, and ScrollingMovementMethod lets the user
                // scroll any longer text inside that height.
                mTvPrivacyAgree.maxHeight = ScreenUtils.dpToPxInt(context, 231f)
                mTvPrivacyAgree.movementMethod = ScrollingMovementMethod.getInstance()
                val lpCancel : ConstraintLayout.LayoutParams = mTvCancel.layoutParams as ConstraintLayout.LayoutParams
                // Sets 20 dp left and top margins on each button, both converted from dp to
                // pixels.
                lpCancel.setMargins(ScreenUtils.dpToPxInt(context,20f), ScreenUtils.dpToPxInt(context,20f),0,0)

                val lpConfirm : ConstraintLayout.LayoutParams = mTvConfirm.layoutParams as ConstraintLayout.LayoutParams
                lpConfirm.setMargins(ScreenUtils.dpToPxInt(context,20f), ScreenUtils.dpToPxInt(context,20f),0,0)

                mIvFloatView.visibility = View.GONE
                mTvPrivacyAgree.visibility = View.VISIBLE

                TextViewSpannableUtils.userPrivacyUserTipSplash(mContext,mTvPrivacyAgree,mListener)

            }

            private var mListener: OnPrivacyAgreeTipListener? = null

            interface OnPrivacyAgreeTipListener {
                fun onPrivacyAgree(isConfirm: Boolean)
                fun onUserMessageGuide()
                fun onBaseFunctionClick()
            }



            companion object {
                /**
                 * Returns null and shows nothing when the context is null or a finishing Activity;
                 * otherwise it returns the dialog already showing.
                 */
                fun showUserPermissionPrivacyDialog(context: Context,listener: OnPrivacyAgreeTipListener?): LoginPrivacyTipDialog? {
                    var dialog: LoginPrivacyTipDialog? = null
                    if (!isContextAvailable(context)) return null
                    dialog = LoginPrivacyTipDialog(context, listener)
                    dialog.setUserPermissionPrivacy()
                    dialog.show()
                    return dialog
                }
                private fun isContextAvailable(context: Context?): Boolean {
                    return if (context != null) {
                        // Any non-null context that is not an Activity counts as available.
                        !(context is Activity && context.isFinishing)
                    } else false
                }
            }
        }
