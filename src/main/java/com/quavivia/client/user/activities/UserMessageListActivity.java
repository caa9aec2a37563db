/*
 * Shows the user's message list screen. It only inflates activity_user_message_list; its initView
 * and initData hooks are empty, so nothing is bound or loaded.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

/**
 * 我的消息列表
 */
public class UserMessageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_message_list);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }
}
