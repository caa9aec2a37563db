/*
 * Shows a five-second countdown after sign-off and then opens MainActivity with
 * SetUserPhoneActivity stacked on top. initData starts countDownCoroutines on lifecycleScope and
 * rewrites the content text on each tick. When the flow completes, goLogin runs. The back key also
 * calls goLogin before the default handling.
 */
package com.quavivia.client.seting.activities

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.quavivia.client.BaseActivity
import com.quavivia.client.R
import com.quavivia.client.common.activities.MainActivity
import com.quavivia.client.user.activities.SetUserPhoneActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class SignOffResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_off_result)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.common_btn_exit).setOnClickListener { finish() }
        findViewById<TextView>(R.id.common_text_title).text = "注销"
    }

    override fun initData() {
        // 倒计时结束后回到登录页面
        countDownCoroutines(5,this.lifecycleScope,{
            // Here "it" is the number of seconds left, counting 5, 4, 3, 2, 1.
            findViewById<TextView>(R.id.tv_sign_out_content).text = "页面将在 ${it}s 后关闭"
        }, onFinish = {
            goLogin()
        })
    }

    private fun goLogin() {
        // startActivities builds a back stack, so SetUserPhoneActivity is shown and pressing back
        // from it lands on MainActivity.
        startActivities(arrayOf(Intent(this, MainActivity::class.java),Intent(this, SetUserPhoneActivity::class.java)))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goLogin()
        }
        // The event is still passed to super, so the default back handling also runs after
        // goLogin.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The returned Job could cancel the countdown, but initData ignores it, so the countdown ends
     * only when it completes or when the scope is cancelled.
     */
    private fun countDownCoroutines(
        total: Int,
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ): Job {
        // onCompletion also runs when the flow is cancelled, for example when lifecycleScope is
        // cancelled on destroy, so onFinish is not limited to a full countdown.
        return flow {
            // With total 5, the loop emits 5, 4, 3, 2, 1 and waits one second after each value, so
            // completion comes about five seconds after the start.
            for (i in total downTo 1) {
                emit(i)
                delay(1000)
            }
        }.flowOn(Dispatchers.Main)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach { onTick(it) }
            .launchIn(scope)
    }
}
