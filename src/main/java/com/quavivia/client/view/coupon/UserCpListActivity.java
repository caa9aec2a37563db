/*
 * Lists the signed-in user's own coupons, fetched with the stored "user_token" and reloaded every
 * time the screen resumes. getData parses "coupon_list" into CouponDto objects and passes them to
 * the adapter through setArr, or shows the no-data panel when the array is empty. The title and
 * back button close the screen, and the right button opens AccountActivity.
 */
package com.quavivia.client.view.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.CouponDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.UserCpListAdapter;
import com.quavivia.client.order.activities.AccountActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCpListActivity extends BaseActivity {
	private ListView lv_exercise;
	private List<CouponDto> list = new ArrayList<CouponDto>();
	/**
	 * The adapter is constructed with this empty list; loaded data reaches it later through
	 * setArr.
	 */
	private ArrayList<CouponDto> arr = new ArrayList<CouponDto>();
	private UserCpListAdapter adapter;
	
	private ImageButton btn_back;
	private TextView tv_title;
	private Button btn_right;
	private LinearLayout layout_canuse_cp;
	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_cplist_layout);
		findViews();
		setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here means the list is fetched again whenever the screen comes back, for
		// example after AccountActivity closes.
		getData();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		initTitle();
		layout_canuse_cp = (LinearLayout) findViewById(R.id.layout_canuse_cp);
		adapter = new UserCpListAdapter(UserCpListActivity.this, arr);
		nodata = (LinearLayout) findViewById(R.id.no_data);
		lv_exercise = (ListView) findViewById(R.id.lv_exercise);
		lv_exercise.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		btn_back.setOnClickListener(this);
		// btn_right is only assigned in initTitle, which findViews calls, so findViews must run
		// before this.
		btn_right.setOnClickListener(this);
		findViewById(R.id.tv_title).setOnClickListener(this);
	}

	private void getData() {
		loadingDialogShow();
		TaskInfo.getCouponPassengerTask(ShareFavors.getInstance().get(
				"user_token"), new TaskCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				try {
					JSONArray array = result.getJSONArray("coupon_list");
					// When the array is empty, the adapter keeps whatever rows it already had and
					// only the no-data panel is made visible.
					if (array.length() != 0) {
						list = JsonAPI.jsonToList(CouponDto.class, array);
						adapter.setArr(list);
						adapter.notifyDataSetChanged();
					} else {
						nodata.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after parsing whether it succeeded or threw, so the loading dialog always
				// closes on a reply.
				loadingDialogDismiss();
			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
				Toast.makeText(UserCpListActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
				loadingDialogDismiss();
			}

			@Override
			public void NetExcept() {
				Toast.makeText(UserCpListActivity.this,
						getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
				loadingDialogDismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.tv_title:
			finish();
			break;
		// Opens the account screen without waiting for a result; onResume reloads the coupons on
		// return.
		case R.id.btn_right:
			Intent intent = new Intent();
			intent.setClass(this,AccountActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	private void initTitle() {
		btn_back = (ImageButton) findViewById(R.id.imageBtn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.my_coupon));
		btn_right = (Button) findViewById(R.id.btn_right);
	}
}
