/*
 * Shows a driver and vehicle summary taken from four string extras of the launching Intent, and
 * closes on a tap of the back button or the title. onCreate looks up the views before it sets
 * listeners and loads data, because initData writes into the TextViews that findViews finds.
 */
package com.quavivia.client.view.ordermanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.view.BaseActivity;

public class CarInfoActivity extends BaseActivity {

	private ImageButton imageBtn_left;

	private String driverName;
	private String score;
	private String carType;
	private String carNum;

	private TextView text_driver_name;
	private TextView text_score;
	private TextView text_cartype;
	private TextView text_carnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carinfo_layout);
		findViews();
		setListeners();
		initData();
	}

	@Override
	protected void findViews() {
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		text_driver_name = (TextView) findViewById(R.id.text_driver_name);
		text_score = (TextView) findViewById(R.id.text_score);
		text_cartype = (TextView) findViewById(R.id.text_cartype);
		text_carnum = (TextView) findViewById(R.id.text_carnum);
	}

	@Override
	protected void setListeners() {
		// The title view is looked up inline because it is only needed as a click target.
		imageBtn_left.setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);
	}
	
	

	private void initData() {
		Intent intent = getIntent();
		// A missing extra comes back as null, which TextView.setText shows as empty text.
		driverName = intent.getStringExtra("drivername");
		score = intent.getStringExtra("score");
		carType = intent.getStringExtra("cartype");
		carNum = intent.getStringExtra("carnum");

		text_driver_name.setText(driverName);
		text_score.setText(score);
		text_cartype.setText(carType);
		text_carnum.setText(carNum);
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs before the id switch. Both known ids simply finish
		// the activity.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
			case R.id.tv_title:
				finish();
				break;
		default:
			break;
		}
	}

}
