/*
 * Shows one coupon event handed over under the "coupondto" extra and reloads its details from the
 * server every time the screen resumes. onCreate reads the extra and queues the event image, then
 * onResume calls getData. getData's success callback replaces mExercise with the parsed
 * "coupon_info" object, copies its rule text onto each child entry, and showView binds the fields
 * and a fresh adapter. The adapter is given mHandler, and a message whose what is 1616 arriving
 * there runs getData again. Each load builds and shows its own progress dialog, and every callback
 * outcome dismisses it.
 */
package com.quavivia.client.view.coupon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.utils.ListViewUtils;
import com.quavivia.client.R;
import com.quavivia.client.dto.CouponEventDto;
import com.quavivia.client.dto.EventCpListDto;
import com.quavivia.client.model.cache.NetFileHelper;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.EventCpListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CpDetailActivity extends BaseActivity {
	// 返回结果
	private final static int CPDETAIL_RESULT = 0x644;

	private ImageButton btn_back;
	private TextView start_time_tv, end_time_tv, acount_tv;
	private ImageView img_iv;
	private ListView listView;
	/**
	 * Starts as an empty object but is replaced in onCreate by the intent extra; if that extra is
	 * absent the field becomes null and findViews fails on getImg.
	 */
	private CouponEventDto mExercise = new CouponEventDto();
	private ProgressDialog dialog;
	private NetFileHelper instance;
	private List<EventCpListDto> mList = new ArrayList<EventCpListDto>();
	private EventCpListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpdetail_layout);
		this.instance = NetFileHelper.getInstance();
		// Must run before findViews, which reads the image URL from this object.
		this.mExercise = (CouponEventDto) getIntent().getSerializableExtra(
				"coupondto");
		findViews();
		setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Loading here rather than in onCreate refreshes the coupon each time the screen returns
		// to the front.
		getData(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViews() {
		btn_back = (ImageButton) findViewById(R.id.imageBtn_left);
		img_iv = (ImageView) findViewById(R.id.image_iv_);
		start_time_tv = (TextView) findViewById(R.id.start_time_tv);
		end_time_tv = (TextView) findViewById(R.id.end_time_tv);
		acount_tv = (TextView) findViewById(R.id.acount_tv);
		listView = (ListView) findViewById(R.id.cp_listview);
		findViewById(R.id.tv_title).setOnClickListener(this);
		// The tag holds the image URL and is set before addTask queues the download into this
		// view.
		img_iv.setTag(mExercise.getImg());
		this.instance.addTask(mExercise.getImg(), img_iv);
	}

	public void getData(Context mContext) {
		initDialog(mContext);
		TaskInfo.getCouponShowTask(ShareFavors.getInstance().get(
				"user_token"), mExercise.getId(),
				new TaskCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							mExercise = JsonAPI
									.jsonToObject(
											CouponEventDto.class,
											result.getJSONObject("coupon_info"));
							// mList is replaced by the parsed child list; a null list makes size()
							// throw, which the catch below absorbs, so showView is skipped.
							mList = mExercise.getEvent_coupon_list();
							// Each child entry gets the parent's rule text so every row can show
							// it.
							for (int i = 0; i < mList.size(); i++) {
								mList.get(i).setRule_content(
										mExercise.getRule_content());
							}
							showView();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Outside the try, so the dialog closes whether parsing succeeded or
						// threw.
						dialogDimss();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						Toast.makeText(CpDetailActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						dialogDimss();
					}

					@Override
					public void NetExcept() {
						Toast.makeText(CpDetailActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						dialogDimss();
					}
				});
	}

	private void showView() {
		start_time_tv.setText(getString(R.string.yhq_start_time)
				+ mExercise.getBegin_time());
		end_time_tv.setText(getString(R.string.yhq_end_time)
				+ mExercise.getEnd_time());
		acount_tv.setText(getString(R.string.huodong_contets)
				+ mExercise.getDescription());
		// A new adapter is built on every load, carrying the event id, the event name and the
		// handler it can use to request a reload.
		adapter = new EventCpListAdapter(CpDetailActivity.this,
				mExercise.getId(), mExercise.getName(), mHandler);
		adapter.setList(mList);
		listView.setAdapter(adapter);
		// Runs after setAdapter so the measuring sees the new rows.
		setListViewHeightBasedOnChildren(listView);
	}

	@Override
	protected void setListeners() {
		btn_back.setOnClickListener(this);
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
		}
	}

	public void initDialog(Context context) {
		// Each call replaces the field with a new dialog, so dialogDimss only reaches the latest
		// one.
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes the search key while loading; setCancelable(false)
				// already blocks back.
				if (keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				else
					return false;
			}
		});
		if (!dialog.isShowing())
			dialog.show();
	}

	public void dialogDimss() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// One copy of this measuring lives in ListViewUtils.
		ListViewUtils.setListViewHeightBasedOnChildren(listView);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// This value triggers a full reload through getData, which also shows a new progress
			// dialog.
			case 1616:
				getData(CpDetailActivity.this);
				break;
			default:
				break;
			}
		}
	};
}
