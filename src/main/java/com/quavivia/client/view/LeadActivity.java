/*
 * First-run guide screen that WelcomeActivity opens when the stored version code differs from the
 * installed one. It reads lat, lng and city_code from its launching intent, lets the user page
 * through MyScrollLayout and sends all of those values on to MainActivity when the start button is
 * pressed. Page changes reach OnViewChange through the listener set in setListeners.
 */
package com.quavivia.client.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.view.lib.OnViewChangeListener;

public class LeadActivity extends BaseActivity implements OnViewChangeListener,View.OnClickListener {

	private MyScrollLayout mScrollLayout;
	private ImageView[] imgs;
	private int count;
	private int currentItem;
	private String lat,lng,city_code;



	@Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lead);
		findViews();
		setListeners();
		// Missing extras come back as null and are forwarded unchanged to MainActivity.
		lat=getIntent().getStringExtra("lat");
		lng=getIntent().getStringExtra("lng");
		city_code=getIntent().getStringExtra("city_code");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed here, so the only way forward is the start button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void findViews() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		findViewById(R.id.startBtn).setOnClickListener(onClick);
	}

	private View.OnClickListener onClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.startBtn:
				Intent intent=new Intent(LeadActivity.this, com.quavivia.client.common.activities.MainActivity.class);
				// Every extra from the incoming intent is copied first. The three puts that follow
				// then write the same keys again with the values saved in onCreate.
				intent.putExtras(getIntent());
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				intent.putExtra("city_code", city_code);
				startActivity(intent);
				// The activity finishes so that pressing back in MainActivity does not return to
				// the guide.
				finish();
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void OnViewChange(int view) {
		setcurrentPoint(view);
	}

	private void setcurrentPoint(int position) {
		// This ignores positions outside 0..count-1 and repeats of the current page, which keeps
		// the imgs indexing in range.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		// A disabled dot marks the current page. The old dot is enabled again and the new one is
		// disabled.
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;

	}

	@Override
	protected void setListeners() {
		mScrollLayout.SetOnViewChangeListener(this);
	}

}
