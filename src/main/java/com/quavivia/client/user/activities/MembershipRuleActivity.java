/*
 * Shows the membership level rules screen with its title set and nothing to load; the exit button
 * closes it with the back slide animation.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

public class MembershipRuleActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_regulation);
    }

    @Override
    protected void initView() {
        ((AQuery)aQuery.find(R.id.common_text_title)).text(getString(R.string.member_level_rule));
        ((AQuery)aQuery.id(R.id.common_btn_exit)).clicked(this,"onClick");
    }

    @Override
    protected void initData() {

    }

    /**
     * Bound by name from initView, so this method must stay public with this name and a View
     * parameter.
     */
    public void  onClick(View view){
          switch (view.getId()) {
              case R.id.common_btn_exit:
                  finish();
                  overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                  break;
          }
    }

}
