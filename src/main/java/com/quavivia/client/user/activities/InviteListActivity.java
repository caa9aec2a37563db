/*
 * Shows the user's invites as a list that grows by pull-up paging, with a header showing the count
 * passed in the intent. initData loads the first page from index 0, and each pull-up requests the
 * next page starting at the number of items the adapter already holds. Every reply appends to the
 * adapter and decides whether the no-more footer is shown. Every request shows a loading dialog,
 * and every callback that ends it dismisses the dialog and stops the refresh animation.
 */
package com.quavivia.client.user.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.adapter.InviteListAdapter;
import com.quavivia.client.user.beans.InviteListDto;
import com.quavivia.client.user.beans.InviteListItemDto;

import java.util.List;

public class InviteListActivity extends BaseActivity {

	private PullToRefreshListView pullToRefreshListView;
	private InviteListAdapter inviteListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_list);
	}

	@Override
	protected void initView() {
		// The count falls back to 0 when the caller passes no "invite_count" extra.
		int count = getIntent().getIntExtra("invite_count", 0);
		View headerView = View.inflate(InviteListActivity.this, R.layout.invite_list_header, null);
		TextView invite_count = (TextView) headerView.findViewById(R.id.invite_count);
		invite_count.setText(String.valueOf(count));

		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick");
		aQuery.id(R.id.common_text_title).text(getString(R.string.invite_list));

		inviteListAdapter = new InviteListAdapter(this);

		pullToRefreshListView = (PullToRefreshListView) aQuery.id(R.id.list_view).getView();
		ListView listView = pullToRefreshListView.getRefreshableView();
		// The header goes in before setAdapter below.
		listView.addHeaderView(headerView);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Left empty because the mode set below only allows pulling from the end.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page starts after the items already loaded; with 20 items held, the
				// request uses startIndex 20.
				getInviteList(inviteListAdapter.getRealDataCount());
			}
			
		});
		
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pullToRefreshListView.setAdapter(inviteListAdapter);
	}

	@Override
	protected void initData() {
		getInviteList(0);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.common_btn_exit) {
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
		}
	}
	
	/**
	 * Pages are always 10 items; startIndex is the offset of the first item wanted.
	 */
	private void getInviteList(int startIndex){
		loadingDialogShow(false);
		AAClientProtocol.getInviteList(aQuery, InviteListDto.class, 10, startIndex, new HttpCallBack<InviteListDto>() {

			@Override
			public void netStatus(boolean isSuccess, boolean cache) {
			}

			@Override
			public void onSuccess(List<InviteListDto> dto) {
			}

			@Override
			public void netExcept(String ex, int code) {
				loadingDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				// Loaded items stay on failure; the no-more footer is forced only when nothing has
				// loaded yet.
				if(inviteListAdapter.getRealDataCount() == 0){
					inviteListAdapter.showNoMoreView();
				}
				inviteListAdapter.notifyDataSetChanged();
				// Only network failures show a toast; task failures just reset the list state.
				Toast.makeText(InviteListActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void taskExcept(String tex, int code) {
				loadingDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				if(inviteListAdapter.getRealDataCount() == 0){
					inviteListAdapter.showNoMoreView();
				}
				inviteListAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onSuccess(InviteListDto dto) {
				loadingDialogDismiss();
				pullToRefreshListView.onRefreshComplete();
				
				List<InviteListItemDto> inviteList = dto.getList();
				
				inviteListAdapter.addList(inviteList);
				
				// A first page of 7 gives a total of 7, below 10, so the footer shows; an empty
				// later page also shows it. A first page of 10 hides it, and so does a later
				// partial page of 3, because the total of 13 is no longer below 10.
				if(inviteList.size() == 0 || inviteListAdapter.getRealDataCount() < 10){
					inviteListAdapter.showNoMoreView();
				}else{
					inviteListAdapter.hideNoMoreView();
				}
				
				inviteListAdapter.notifyDataSetChanged();
			}
		});
	}
	

}
