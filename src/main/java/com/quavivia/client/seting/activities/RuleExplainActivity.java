/*
 * A static rules page: it sets the title and wires the back button to close the page with a
 * slide-down animation.
 */
package com.quavivia.client.seting.activities;

import android.os.Bundle;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;

/**
 * 规则说明 Activity
 * */

public class RuleExplainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rule_explain);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_text_title).text(getString(R.string.rule_title));
		// AQuery calls the handler method by the name "onClicked" through reflection, so renaming
		// that method breaks the back button.
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked")
				.getImageView().setImageResource(R.mipmap.common_icon_exit);
	}

	@Override
	protected void initData() {

	}

	public void onClicked(View view) {
		switch (view.getId()) {
		case R.id.common_btn_exit:
			finish();
			// Passing 0 means no enter animation for the screen underneath, while this page slides
			// out to the bottom.
			overridePendingTransition(0, R.anim.slide_out_to_bottom);
			break;

		default:
			break;
		}
	}

}
