/*
 * Lists the coupons the server reports as usable for the price rule given in the "rule_id" extra.
 * onCreate reads the extra, binds the views, then starts the request. The callback replaces the
 * adapter's list, or shows the no-data view when nothing usable comes back. Tapping a row, or the
 * right-hand button, returns through back().
 */
package com.quavivia.client.view.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.quavivia.client.view.adapter.CanUseCpListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下单时选择可用优惠券：按价格规则 rule_id 列出可用券，选中后以结果码 1762 返回
 * "de_amount"（券面额文字）与 "id"（券码）；“不使用”返回两个空串
 */
public class CanUseCp extends BaseActivity {
	/**
	 * This code must match the result code the calling screen checks in onActivityResult.
	 */
	private static final int RESULT_COUPON = 1762;

	private ListView lv_canuse;
	private ArrayList<CouponDto> arr = new ArrayList<CouponDto>();
	private CanUseCpListAdapter adapter;
	private ImageButton btn_back;
	private TextView tv_title;
	private Button btn_right;
	private LinearLayout nodata;
	private String rule_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canusecp_layout);
		rule_id = getIntent().getStringExtra("rule_id");
		findViews();
		setListeners();
		getData();
	}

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
	protected void findViews() {
		btn_back = (ImageButton) findViewById(R.id.imageBtn_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.youhui));
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setText(getString(R.string.old_coupon_not_use));
		nodata = (LinearLayout) findViewById(R.id.no_data);
		lv_canuse = (ListView) findViewById(R.id.lv_exercise);
		// The adapter starts with the empty arr. Later, setArr swaps in the parsed list, so item
		// clicks read adapter.getArr() rather than arr.
		adapter = new CanUseCpListAdapter(this, arr);
		lv_canuse.setAdapter(adapter);
	}

	@Override
	protected void setListeners() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		lv_canuse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list the adapter currently displays. That list is the same
				// one the user tapped, because no header views are added to this list.
				CouponDto dto = adapter.getArr().get(position);
				// The display name and code go through String.valueOf, so a null value returns the
				// text "null".
				back(String.valueOf(dto.getValue_name()), String.valueOf(dto.getCoupon_code()));
			}
		});
	}

	private void back(String de_amount, String id) {
		Intent data = new Intent();
		data.putExtra("de_amount", de_amount);
		data.putExtra("id", id);
		// Setting the result before finish() is needed, or the caller would receive no data.
		setResult(RESULT_COUPON, data);
		finish();
	}

	private void getData() {
		// Every callback path below dismisses this dialog, including the parse-failure path.
		loadingDialogShow(true);
		TaskInfo.getCouponAvailableTask(ShareFavors.getInstance().get("user_token"), rule_id,
				new TaskCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							JSONArray array = result.getJSONArray("coupon_list");
							// An empty coupon_list leaves the list empty and shows the no-data
							// view.
							if (array.length() != 0) {
								adapter.setArr(JsonAPI.jsonToList(CouponDto.class, array));
								adapter.notifyDataSetChanged();
							} else {
								nodata.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							// A missing "coupon_list" key or a parse failure is treated the same
							// as having no coupons.
							e.printStackTrace();
							nodata.setVisibility(View.VISIBLE);
						}
						loadingDialogDismiss();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						// A server error or network failure only shows a toast. The no-data view
						// stays hidden.
						Toast.makeText(CanUseCp.this, msg, Toast.LENGTH_SHORT).show();
						loadingDialogDismiss();
					}

					@Override
					public void NetExcept() {
						Toast.makeText(CanUseCp.this, getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						loadingDialogDismiss();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			// Leaving by the back arrow sets no result, so the caller gets RESULT_CANCELED with no
			// data. That differs from "do not use".
			finish();
			break;
		case R.id.btn_right:
			// Two empty strings tell the caller that no coupon was chosen, and they arrive with
			// the same result code as a real choice.
			back("", "");
			break;
		}
	}
}
