/*
 * Shows this month's score records in a list that loads further pages only when pulled up from the
 * end, under a header with the month, a monthly figure passed in by the caller, and the total
 * returned by the server. initView builds the header and adapter and wires the listener. initData
 * then requests the first page. Each request uses the adapter's real data count as its offset, so
 * every pull-up asks for the next ten items. Each response path dismisses the loading dialog and
 * ends the refresh animation before it touches the adapter.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.adapter.MemberScoreAdapter;
import com.quavivia.client.user.beans.MemberScoreItemDto;
import com.quavivia.client.user.beans.MemberScoreListDto;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的积分
 */
public class MyScoresActivity extends BaseActivity {
	private PullToRefreshListView pullToRefreshListView;
	private MemberScoreAdapter memberScoreAdapter;
	/**
	 * Set in initHeadView and used later by the success callback to show the total, so the header
	 * must exist before any response arrives.
	 */
	private AQuery headAQuery; //头部的aquery
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_scores);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");// 返回按钮
		aQuery.id(R.id.common_text_title).text(getString(R.string.my_scores)); // 设置标题
		memberScoreAdapter = new MemberScoreAdapter(this);
		pullToRefreshListView = (PullToRefreshListView) aQuery.id(R.id.list_view).getView();
		//设置headview
		View headView = initHeadView();
		pullToRefreshListView.getRefreshableView().addHeaderView(headView);
		//设置刷新监听
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//不做处理
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is the number of items already loaded. For example, after ten items
				// it asks for offset 10, which is the next page.
				getMemberScoreList(memberScoreAdapter.getRealDataCount());
			}
		});
		// Only pulling from the end is enabled, which matches the empty pull-down handler above.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setAdapter(memberScoreAdapter);
	}

	@Override
	protected void initData() {

		// Uses memberScoreAdapter, so initView must already have created it. The first call sends
		// offset 0 while the adapter is empty.
		getMemberScoreList(memberScoreAdapter.getRealDataCount());
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;

		default:
			break;
		}

	}
	/**
	 * 初始化头部
	 * @return
	 */
	private View initHeadView() {
		View headView = View.inflate(this, R.layout.header_my_scores, null);
		headAQuery = new AQuery(headView);
		String monthIntegral = getIntent().getStringExtra("month_integral");
		headAQuery.id(R.id.month_integral).text(monthIntegral);
		Date date = Calendar.getInstance().getTime();
		// Display format for the header. The request below uses a separate year-month format with
		// a two-digit month.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
		String month = simpleDateFormat.format(date);
		headAQuery.id(R.id.time).text(month);
		return headView;
	}
	/**
	 * 获取积分列表
	 */
	private void getMemberScoreList(int offset){
		loadingDialogShow(false);
		Date date = Calendar.getInstance().getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		String month = simpleDateFormat.format(date);
		// Page size 10 here must agree with the threshold of 10 checked in onSuccess.
		AAClientProtocol.getMemberScoreList(aQuery, MemberScoreListDto.class, month, 10, offset, new HttpCallBack<MemberScoreListDto>() {
			@Override
			public void onSuccess(MemberScoreListDto memberScoreListDto) {
				loadingDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				List<MemberScoreItemDto> list = memberScoreListDto.getList();
				//填充数据					
				memberScoreAdapter.addList(list);
				// The no-more footer shows when the page came back empty or fewer than ten items
				// are loaded in total. For example, a first page of 7 items gives a count of 7, so
				// the footer shows.
				if (list.size() == 0 || memberScoreAdapter.getRealDataCount() < 10) {
					memberScoreAdapter.showNoMoreView();
				}else {
					memberScoreAdapter.hideNoMoreView();
				}
				memberScoreAdapter.notifyDataSetChanged();
				//设置总积分
				headAQuery.id(R.id.total_integral).text(String.format(getString(R.string.total_integral), String.valueOf(memberScoreListDto.getVip_integral_sum()))).visible();
			}
			@Override
			public void netExcept(String result, int statusCode) {
				loadingDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				// On a failed request the footer is shown only when nothing has loaded yet, so an
				// empty list is not left blank. Items already loaded stay as they are.
				if (memberScoreAdapter.getRealDataCount() == 0) {
					memberScoreAdapter.showNoMoreView();
				}
				memberScoreAdapter.notifyDataSetChanged();
				Toast.makeText(MyScoresActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				
			}
			
			@Override
			public void taskExcept(String result, int statusCode) {
				loadingDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				if (memberScoreAdapter.getRealDataCount() == 0) {
					memberScoreAdapter.showNoMoreView();
				}
				memberScoreAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onSuccess(List<MemberScoreListDto> list) {
				
			}
			

			@Override
			public void netStatus(boolean hasData, boolean isCacheData) {
				
			}

		});
	}
}
