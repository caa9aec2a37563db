/*
 * Shows the user's recharge history in a list that reloads its first page on resume or pull-down
 * and appends further pages on pull-up. Both loads call the same recharge-history task with "10"
 * and an offset that grows by ten per page, filling the shared list the adapter displays. getData
 * replaces the list contents and resets the page counter to zero. getMoreData advances the counter
 * and appends, and steps it back on failure so the next pull-up retries the same offset.
 */
package com.quavivia.client.view.payment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.R;
import com.quavivia.client.user.beans.RechargeHistoryDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.RechargeHtyAdapter;
import com.quavivia.client.view.lib.AutoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryActivity extends BaseActivity implements AutoListView.OnRefreshListener,
		AutoListView.OnLoadListener {
	private AutoListView lv_recharge_history;
	private List<RechargeHistoryDto> list;
	private RechargeHtyAdapter adapter = null;
	RelativeLayout layout_noData;
	private int totalCount;// 当前的总数据
	private int visibleCount;// 可视数目
	private int firstItem;// 第一项可视
	private boolean isYwcRefresh = false;
	/**
	 * Index of the last page requested; the offset sent is this times ten.
	 */
	private int currentYwcPage = 0;// 当前访问充值记录的页码数

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_history);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// findViews runs on every start, so each return to this screen rebuilds the list and
		// adapter empty before onResume reloads the first page.
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}

	/**
	 * The task runs asynchronously, so the returned list is the shared field as it stands now; the
	 * callback fills it later.
	 */
	private List<RechargeHistoryDto> getData() {
		TaskInfo.getRechargeHistoryTask(
				ShareFavors.getInstance().get("user_token"), "10", "0",
				new TaskCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						// Resets paging so the next pull-up asks for offset "10".
						currentYwcPage = 0;
						try {
							JSONArray jsonArray = result
									.getJSONArray("pay_invoke");
							Log.d("pay_invoke", jsonArray.toString());
							// org.json's getJSONArray throws rather than returning null when the
							// key is missing, so that case lands in the catch below.
							if (jsonArray != null) {
								System.out.println(jsonArray);
								List<RechargeHistoryDto> listTmp = JsonAPI
										.<RechargeHistoryDto> jsonToList(
												RechargeHistoryDto.class,
												jsonArray);
								// A non-empty page replaces the list contents; an empty one hides
								// the list and shows the no-data layout.
								if (listTmp != null && !listTmp.isEmpty()) {
									lv_recharge_history.onRefreshComplete();// 下拉刷新完成
									list.clear();
									list.addAll(listTmp);
                                    lv_recharge_history.setResultSize(listTmp.size());
									adapter.notifyDataSetChanged();
									listTmp.clear();
								} else {
                                    lv_recharge_history
                                            .setResultSize(0);
									lv_recharge_history.onRefreshComplete();
									layout_noData
											.setVisibility(View.VISIBLE);
									lv_recharge_history.setVisibility(View.GONE);
								}
							} else {
								lv_recharge_history.setResultSize(0);
								lv_recharge_history.onRefreshComplete();
								layout_noData.setVisibility(View.VISIBLE);
								lv_recharge_history.setVisibility(View.GONE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						Toast.makeText(RechargeHistoryActivity.this,
								new StringBuilder().append(errorCode)
										.append(":").append(msg).toString(),
								Toast.LENGTH_LONG).show();

					}

					@Override
					public void NetExcept() {
						Toast.makeText(RechargeHistoryActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_LONG).show();

					}
				});
		return list;

	}

	private void getMoreData() {
		isYwcRefresh = true;
		// Advances before the call: page 1 sends offset "10", page 2 sends "20".
		currentYwcPage++;
		TaskInfo.getRechargeHistoryTask(ShareFavors.getInstance().get(
				"user_token"), "10", String.valueOf(currentYwcPage * 10),
				new TaskCallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						try {
							JSONArray jsonArray = result
									.getJSONArray("pay_invoke");
							Log.d("xfzd", result.toString());
							// An empty page reports zero new items and ends the load state.
							if (jsonArray != null && jsonArray.length()>0) {
								List<RechargeHistoryDto> listTmp = JsonAPI
										.<RechargeHistoryDto> jsonToList(
												RechargeHistoryDto.class,
												jsonArray);
								if (listTmp != null && !listTmp.isEmpty()) {
									for (int i = 0; i < listTmp.size(); i++) {
										list.add(listTmp.get(i));
									}
                                    lv_recharge_history.onLoadComplete();
                                    lv_recharge_history
											.setResultSize(listTmp.size());
									adapter.notifyDataSetChanged();
								}
							} else {
								lv_recharge_history.setResultSize(0);
								lv_recharge_history.onLoadComplete();
								// 提示加载完毕
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						isYwcRefresh = false;
					}

					@Override
					public void NetExcept() {
						Toast.makeText(RechargeHistoryActivity.this,
								getString(R.string.net_error),
								Toast.LENGTH_LONG).show();
						// Undoes the advance so the next pull-up retries the same offset.
						currentYwcPage--;
						isYwcRefresh = false;
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						Toast.makeText(RechargeHistoryActivity.this,
								new StringBuilder().append(errorCode)
										.append(":").append(msg).toString(),
								Toast.LENGTH_LONG).show();
						// Same rollback as for a network failure.
						currentYwcPage--;
						isYwcRefresh = false;
					}
				});
	}

	@Override
	protected void findViews() {
		ImageButton imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		imageBtn_left.setOnClickListener(this);
		TextView tv_text = (TextView) findViewById(R.id.tv_title);
		tv_text.setText(R.string.title_recharge_history);
		lv_recharge_history = (AutoListView) findViewById(R.id.lv_recharge_history);
		list = new ArrayList<RechargeHistoryDto>();
		adapter = new RechargeHtyAdapter(this, list);
		lv_recharge_history.setAdapter(adapter);
		layout_noData = (RelativeLayout) findViewById(R.id.layout_noData);
		setListeners();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		default:
			// Other clicks go to BaseActivity.
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void setListeners() {
		lv_recharge_history.setOnRefreshListener(this);
		lv_recharge_history.setOnLoadListener(this);

	}

	@Override
	public void onLoad() {
		getMoreData();
	}

	@Override
	public void onRefresh() {
		getData();
	}

}
