/*
 * Shows the signed-in user's invoice records in a paged pull-to-refresh list, and opens a detail
 * screen when a record is tapped. findViews runs from onStart: it builds an empty list and adapter
 * and registers the listeners. onResume then loads the first page through getData, and the list's
 * refresh and load callbacks call getData or getMoreData. Both requests pass the stored
 * user_token, a page size of 10 and an offset, and write their results into the shared list that
 * the adapter displays. currentYwcPage counts how many extra pages have been appended.
 */
package com.quavivia.client.view.invoice;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceHistoryDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.adapter.InvoiceHtyAdapter;
import com.quavivia.client.view.lib.AutoListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票记录
 * */
public class InvoiceHistoryActivity extends BaseActivity implements
		AutoListView.OnRefreshListener, AutoListView.OnLoadListener{
	
	private ProgressDialog dialog;
	private ImageButton imageBtn_left;
	private TextView  tv_title,tv_no;
	
	private AutoListView lv_invoice_history;
	private InvoiceHtyAdapter adapter = null;
	/**
	 * Backing list shared with the adapter. getData replaces its contents and getMoreData appends
	 * to it, and each must notify the adapter after changing it.
	 */
	private List<InvoiceHistoryDto> list;
	
	private ShareFavors share;
	
    private int totalCount,firstItem, visibleCount;
	
	private boolean isYwcRefresh = false;
	/**
	 * Number of pages loaded after the first one. The request offset is this value times 10, and a
	 * successful getData resets it to 0.
	 */
	private int currentYwcPage = 0;//当前页数
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.invoice_history);
		share = ShareFavors.getInstance();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs each time the screen resumes, after onStart has built the views, so returning from
		// the detail screen reloads the first page.
		getData();
		//listviw的点击事件
		lv_invoice_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 位置0是下拉刷新的头部
				if( position > 0 && position < list.size()+1){
					Intent intent = new Intent(InvoiceHistoryActivity.this,InvoiceMessageActivity.class);
					Bundle mBundle = new Bundle();
					// The record is passed as a Serializable extra under the key
					// InvoiceHistoryDto, which InvoiceMessageActivity reads back with the same
					// key.
					mBundle.putSerializable("InvoiceHistoryDto", (Serializable) list.get(position-1));
					intent.putExtras(mBundle);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStart() {
		super.onStart();
		findViews();
	}

	@Override
	protected void findViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_no = (TextView) findViewById(R.id.tv_no);
		imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
		tv_title.setText(getResources().getString(R.string.invoice_order));
		
		//listview
		lv_invoice_history = (AutoListView) findViewById(R.id.lv_invoice_history);
		// A fresh list and adapter are made on every onStart, so rows loaded earlier are dropped
		// until the next getData fills the list.
		list = new ArrayList<InvoiceHistoryDto>();
		adapter = new InvoiceHtyAdapter(this, list);
		lv_invoice_history.setAdapter(adapter);
		setListeners();
	}

	@Override
	protected void setListeners() {
		imageBtn_left.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		//刷新
		lv_invoice_history.setOnRefreshListener(this);
		//加载更多
		lv_invoice_history.setOnLoadListener(this);
	}
	
	/** 获取数据 */
	private void getData() {
		// Requests the first 10 records, starting at offset 0.
		TaskInfo.getIncoiceHistoryTask(ShareFavors.getInstance().get("user_token"),"10","0",new TaskCallBack()
		{
			@Override
			public void onSuccess(JSONObject result)
			{
				// A successful first-page load restarts paging, so the next load-more asks for
				// offset 10.
				currentYwcPage = 0;
				JSONArray jsonArray;
				try {
					//开始处理数据
					jsonArray = result.getJSONArray("invoice_list");
					if (jsonArray != null) {
						System.out.println(jsonArray);
						//处理返回的json数据
						List<InvoiceHistoryDto> listTmp = JsonAPI.jsonToList(InvoiceHistoryDto.class, jsonArray);
						if (listTmp == null || listTmp.isEmpty()
								) {
							// With no records, the empty-state text replaces the list view.
							if(listTmp.size() == 0){
								lv_invoice_history.setResultSize(0);
								lv_invoice_history.onRefreshComplete();
								tv_no.setVisibility(View.VISIBLE);
								lv_invoice_history.setVisibility(View.GONE);
							}
						} else {
							lv_invoice_history.onRefreshComplete();
							// Clearing before adding keeps a refresh from duplicating rows that
							// are already shown.
							list.clear();
							list.addAll(listTmp);
							lv_invoice_history.setResultSize(listTmp.size());
							adapter.notifyDataSetChanged();
						}
					} else {
						lv_invoice_history.setResultSize(0);
						lv_invoice_history.onRefreshComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void TaskExcept(String msg, int errorCode)
			{
				//重新登录
				if(errorCode == 3008 || errorCode == 3002)
				{
					SomeLimit.logout(InvoiceHistoryActivity.this);
				}
				Toast.makeText(InvoiceHistoryActivity.this, errorCode+":"+msg, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void NetExcept()
			{
				Toast.makeText(InvoiceHistoryActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left://点击回退
			finish();
			break;
		case R.id.tv_title://点击回退
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化dialog
	 * */
	public void initDialog(){
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes key code 84 while the dialog is showing, and every other
				// key gets default handling. Back cannot close the dialog because it is not
				// cancelable.
				return (keyCode == 84);
			}
		});
	}
	
	/** 显示dialog */
	public void dialogShow()
	{
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/** 隐藏dialog */
	public void dialogDimss()
	{
		if (null != dialog) {
			dialog.dismiss();
		}
	}
	
	@Override
	public void onLoad() {
		getMoreData();
	}

	@Override
	public void onRefresh() {
		getData();
	}
	/** 获取更多数据 */
	private void  getMoreData() {
		isYwcRefresh = true;
		// The counter is advanced before the request so the offset points at the next block. On
		// the first load-more currentYwcPage becomes 1 and the offset is "10", then "20", and so
		// on.
		currentYwcPage ++;
		TaskInfo.getIncoiceHistoryTask(ShareFavors.getInstance().get("user_token"),"10",(currentYwcPage*10)+"",new TaskCallBack()
		{
			@Override
			public void onSuccess(JSONObject result)
			{
				JSONArray jsonArray;
				try {
					jsonArray = result.getJSONArray("invoice_list");
					// A missing or empty array ends the load with a result size of 0 and leaves
					// the list unchanged.
					if (jsonArray != null && jsonArray.length() > 0) {
						List<InvoiceHistoryDto> listTmp = JsonAPI
								.jsonToList(InvoiceHistoryDto.class, jsonArray);
						if (listTmp == null
								|| listTmp.isEmpty()) {
							lv_invoice_history.setResultSize(0);
							lv_invoice_history.onLoadComplete();
						} else {
							lv_invoice_history.onLoadComplete();
							lv_invoice_history
									.setResultSize(listTmp.size());
							// New rows are appended, not replaced, so earlier pages stay in order
							// above them.
							list.addAll(listTmp);
							adapter.notifyDataSetChanged();
						}
					} else {
						lv_invoice_history.setResultSize(0);
						lv_invoice_history.onLoadComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();
				}
				isYwcRefresh = false;
			}

			@Override
			public void NetExcept()
			{
				Toast.makeText(InvoiceHistoryActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
				// Undoing the increment makes the next load-more retry the same offset instead of
				// skipping a block of 10.
				currentYwcPage--;
				isYwcRefresh = false;
			}

			@Override
			public void TaskExcept(String msg, int errorCode)
			{
				Toast.makeText(InvoiceHistoryActivity.this, errorCode+":"+msg, Toast.LENGTH_LONG).show();
				currentYwcPage--;
				isYwcRefresh = false;
			}
			
		});
	}
	

}
