/*
 * Lists the user's completed orders page by page. getData requests the first page with argument
 * "0" and the stored user_token, then builds a fresh YwcListAdapter. Scrolling to the bottom
 * requests the next page and appends it to that adapter. onScroll caches the visible range in
 * firstItem, visibleCount and totalCount, and onScrollStateChanged reads those values when
 * scrolling stops. Each request shows the shared ProgressDialog, and each of its callbacks
 * dismisses it; tapping a row opens OrderYwcDetail for that order id.
 */
package com.quavivia.client.view.ordermanager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quavivia.client.R;
import com.quavivia.client.dto.OrderYwcDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.YwcListAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryActivity extends BaseActivity {

	private ListView ywcList;
	private YwcListAdapter listAdapter;
	private ProgressDialog dialog;
	private List<OrderYwcDto> listYwc;
	private ImageButton imageBtn_left;
	private ImageButton refresh;
	/**
	 * True while a next-page request is running, which blocks overlapping loads; each callback of
	 * that request clears it.
	 */
	private boolean isYwcRefresh = false;
	/**
	 * Index of the last page loaded by scrolling; it is rolled back when a request fails.
	 */
	private int currentYwcPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_history);
		findViews();
		setListeners();
		initDialog(this);
		getData();
	}

	@Override
	protected void findViews() {
		ywcList = (ListView) findViewById(R.id.list);
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		refresh = (ImageButton) findViewById(R.id.refresh);
		findViewById(R.id.tv_title).setOnClickListener(this);
	}

	@Override
	protected void setListeners() {
		imageBtn_left.setOnClickListener(this);
		refresh.setOnClickListener(this);
		ywcList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(OrderHistoryActivity.this,
						OrderYwcDetail.class);
				// Reads the order id from the adapter's current list at the tapped position.
				intent.putExtra("order_id",
						listAdapter.getListYwc().get(position).getOrder_id());
				startActivityForResult(intent, 1000);
			}
		});
		ywcList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				System.out.println(firstItem + "@" + visibleCount + "#"
						+ totalCount);
				// 滚动到底部时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// Loads only when the list is longer than the screen and its last item is
					// visible. Example: first 5, visible 5, total 10 triggers a load; 10 visible
					// of 10 never does.
					if (visibleCount != totalCount
							&& firstItem + visibleCount == totalCount) {
						if (!isYwcRefresh) {
							isYwcRefresh = true;
							// The page advances before the request, so the third argument becomes
							// page*10, for example "10" for page 1 and "20" for page 2.
							currentYwcPage += 1;
							dialogShow();
							TaskInfo.getOrderCompleteTask(ShareFavors
									.getInstance().get("user_token"), "10",
									currentYwcPage * 10 + "",
									new TaskCallBack() {

										@Override
										public void onSuccess(JSONObject result) {
											// If order_list is absent, jsonArr stays null.
											JSONArray jsonArr = null;
											try {
												jsonArr = result
														.getJSONArray("order_list");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											try {
												listYwc = JsonAPI.jsonToList(
														OrderYwcDto.class,
														jsonArr);
											} catch (Exception e) {
												e.printStackTrace();
											}
											if (listYwc != null
													&& listYwc.size() >= 1) {
												// listAdapter was created by a successful getData;
												// paging only adds to it.
												listAdapter.addYwcOrder(listYwc);
												listAdapter
														.notifyDataSetChanged();
											} else {
												// An empty or missing page is reported with the
												// no_more_message toast, and the page index is kept.
												Toast.makeText(
														OrderHistoryActivity.this,
														getString(R.string.no_more_message),
														Toast.LENGTH_LONG)
														.show();
											}
											dialogDimss();
											isYwcRefresh = false;
										}

										@Override
										public void NetExcept() {
											Toast.makeText(
													OrderHistoryActivity.this,
													getString(R.string.net_error),
													Toast.LENGTH_LONG).show();
											// Undoes the page advance so the next scroll to the
											// bottom requests the same page again.
											currentYwcPage -= 1;
											dialogDimss();
											isYwcRefresh = false;
										}

										@Override
										public void TaskExcept(String msg,
												int error_code) {
											Toast.makeText(
													OrderHistoryActivity.this,
													msg, Toast.LENGTH_LONG)
													.show();
											currentYwcPage -= 1;
											dialogDimss();
											isYwcRefresh = false;
										}
									});
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only caches the counts; the load decision waits until scrolling goes idle.
				initNum(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	private int firstItem;
	private int visibleCount;
	private int totalCount;

	private void initNum(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		firstItem = firstVisibleItem;
		visibleCount = visibleItemCount;
		totalCount = totalItemCount;
	}

	/**
	 * Also run by the refresh button. On success it installs a new adapter that holds just this
	 * page, and an empty result hides the list.
	 */
	private void getData() {
		dialogShow();
		TaskInfo.getOrderCompleteTask(ShareFavors.getInstance().get(
				"user_token"), "10", "0", new TaskCallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				JSONArray jsonArr = null;
				try {
					jsonArr = result.getJSONArray("order_list");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					listYwc = JsonAPI.jsonToList(OrderYwcDto.class, jsonArr);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (listYwc != null && listYwc.size() >= 1) {
					ywcList.setVisibility(View.VISIBLE);
					listAdapter = new YwcListAdapter(OrderHistoryActivity.this,
							listYwc);
					ywcList.setAdapter(listAdapter);
				} else {
					ywcList.setVisibility(View.GONE);
				}
				dialogDimss();
			}

			@Override
			public void NetExcept() {
				Toast.makeText(OrderHistoryActivity.this,
						getString(R.string.net_error), Toast.LENGTH_LONG)
						.show();
				dialogDimss();
			}

			@Override
			public void TaskExcept(String msg, int error_code) {

				Toast.makeText(OrderHistoryActivity.this, msg,
						Toast.LENGTH_LONG).show();
				dialogDimss();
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
		case R.id.refresh:
			getData();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the non-cancelable dialog used by dialogShow and dialogDimss. The key listener
	 * consumes only the search key.
	 */
	public void initDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Same dialog but cancelable, so the back key can dismiss it; it replaces the dialog field.
	 */
	public void initCancelDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	public void dialogShow() {
		// Prevents a second show() when a load starts while the dialog is already up. initDialog
		// must run first, as it does in onCreate.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	public void dialogDimss() {
		// Only a null dialog is skipped; dismiss is called even when the dialog is not showing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
