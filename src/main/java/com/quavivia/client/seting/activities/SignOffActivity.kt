/*
 * Asks the user to confirm the sign-off and, once the server accepts it, clears the local
 * signed-in state and opens the result screen. Tapping the next button opens the dialog. Its
 * positive button calls logoff, which sends the request through AAClientProtocol.loginOff using
 * aQuery. On success, the callback resets red points, broadcasts the unlogin action, cancels
 * notifications, logs out locally, and then moves to SignOffResultActivity. Either failure
 * callback only shows a toast, so the user stays here and can try again.
 */
package com.quavivia.client.seting.activities

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.quavivia.client.BaseActivity
import com.quavivia.client.R
import com.quavivia.client.common.event.MainRedPoint
import com.quavivia.client.common.event.RedPointEvent
import com.quavivia.client.network.protocol.AAClientProtocol
import com.quavivia.client.network.protocol.HttpCallBack
import com.quavivia.client.utils.SomeLimit
import com.ypy.eventbus.EventBus

class SignOffActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_off)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.common_btn_exit).setOnClickListener { finish() }
        findViewById<TextView>(R.id.common_text_title).text = "注销"

        findViewById<TextView>(R.id.tv_next).setOnClickListener {
            showSignOffDialog()
        }
    }

    private fun showSignOffDialog() {
        val dialog = AlertDialog.Builder(this)
            .setTitle("注销")
            .setPositiveButton(resources.getString(R.string.confirm)){dialog,which ->
                //调注销接口
                logoff()
            }
            .setNegativeButton(resources.getString(R.string.cancel)){dialog,which ->
                dialog.dismiss()
            }
            .create()
        dialog.show()
    }

    private fun logoff() {
        // The response body is not read, so it is requested as Any and only its arrival matters.
        AAClientProtocol.loginOff(aQuery, Any::class.java, object : HttpCallBack<Any> {
            override fun onSuccess(result: Any?) {
                // Both events carry 0, 0, so every subscriber gets zeroed values before the
                // session is torn down.
                EventBus.getDefault().post(MainRedPoint(0, 0))
                EventBus.getDefault().post(RedPointEvent(0, 0))
                val intent = Intent()
                // Any receiver registered for this custom action is told that the user is no
                // longer logged in.
                intent.action = "cn.abel.action.unlogin"
                sendBroadcast(intent)
                val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                mNotificationManager.cancelAll()
                // Local logout runs before the result screen starts, so that screen never sees a
                // live session.
                SomeLimit.logout(this@SignOffActivity)
                startActivity(Intent(this@SignOffActivity, SignOffResultActivity::class.java))
                // Finishing removes this screen, so going back from the result screen does not
                // return to a signed-off form.
                finish()
            }

            // Left empty because only the single-object callback runs the logout steps.
            override fun onSuccess(result: MutableList<Any>?) {
            }

            // Server-side failure: the message is shown and no local state is changed.
            override fun taskExcept(msg: String, errorCode: Int) {
                Toast.makeText(this@SignOffActivity, msg, Toast.LENGTH_LONG).show()
            }

            override fun netExcept(msg: String, errorCode: Int) {
                Toast.makeText(this@SignOffActivity, msg, Toast.LENGTH_LONG).show()
            }

            override fun netStatus(isAbort: Boolean, isComplete: Boolean) {

            }
        })
    }

    override fun initData() {

    }
}
