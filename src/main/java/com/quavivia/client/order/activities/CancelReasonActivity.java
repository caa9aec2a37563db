/*
 * Lets the user pick reasons for a cancelled order and submit them. initData stores the order id,
 * starts the reason-list request and attaches a CancelReasonAdapter to the shared
 * cancelReasonCustomDtos list. The success callback appends each reason wrapped with an unchecked
 * flag and refreshes the adapter. The commit button sends the ids of checked entries and closes
 * the screen on success, and CancelReasonCheckState events enable or disable that button.
 */
package com.quavivia.client.order.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.adapter.CancelReasonAdapter;
import com.quavivia.client.order.beans.CancelReasonCheckState;
import com.quavivia.client.order.beans.CancelReasonCustomDto;
import com.quavivia.client.order.beans.CancelReasonDto;
import com.quavivia.client.order.beans.CancelReasonListDto;

import java.util.ArrayList;
import java.util.List;

public class CancelReasonActivity extends BaseActivity {
	private ListView listView;
	private CancelReasonAdapter adapter;
	/**
	 * Shared between the adapter and the list callback; each entry pairs a server reason with its
	 * checked state, which the commit handler reads.
	 */
	private ArrayList<CancelReasonCustomDto> cancelReasonCustomDtos = new ArrayList<CancelReasonCustomDto>();
	private String order_id;
	private Button btn_commit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_reason);
	}

	@Override
	protected void initView() {
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").getImageView()
				.setImageResource(R.mipmap.common_icon_exit);
		aQuery.id(R.id.common_text_title).text(getString(R.string.cancel_reason));
		listView = (ListView) aQuery.id(R.id.lv_cancel_reason).getView();
		btn_commit = (Button) aQuery.id(R.id.btn_commit_cancelreason).getView();
		aQuery.id(R.id.btn_commit_cancelreason).clicked(this, "onClick");
		btn_commit.setTextColor(getResources().getColor(R.color.white));

	}

	@Override
	protected void initData() {
		order_id = getIntent().getStringExtra("orderId");
		// The request starts before the adapter is created; its success callback calls
		// adapter.notifyDataSetChanged, so it relies on the response arriving after this method
		// returns.
		getCancelReasonList();
		adapter = new CancelReasonAdapter(this, cancelReasonCustomDtos);
		listView.setAdapter(adapter);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_btn_exit:

			finish();
			overridePendingTransition(0,
					R.anim.slide_out_to_bottom);
			break;
		case R.id.btn_commit_cancelreason:
			// Joins checked reason ids with a trailing comma each, so ids 3 and 7 give "3,7,";
			// with none checked an empty string is sent.
			StringBuffer stringBuffer = new StringBuffer();
			for (CancelReasonCustomDto cancelReasonCustomDto : cancelReasonCustomDtos) {
				if (cancelReasonCustomDto.getChecked()) {
					stringBuffer.append(cancelReasonCustomDto
							.getCancelReasonDto().getId() + ",");
				}
			}
			loadingDialogShow(false);
			AAClientProtocol.cancelReasonUp(aQuery, Object.class, order_id,
					stringBuffer.toString(),
					new HttpCallBack<Object>() {
						@Override
						public void onSuccess(Object result) {
							// Only a successful upload closes the screen; errors leave it open for
							// another attempt.
							loadingDialogDismiss();
							finish();
							overridePendingTransition(0,
									R.anim.slide_out_to_bottom);
						}
						
						public void taskExcept(String result, int errorNo) {
							loadingDialogDismiss();
							// Shows the error code directly followed by the message, so 500 and
							// "fail" appear as "500fail".
							CommonUtil.toast(Toast.LENGTH_LONG, errorNo+result);
						};

						public void netExcept(String result, int errorNo) {
							loadingDialogDismiss();
							CommonUtil.toast(Toast.LENGTH_LONG, "2131099831"+result+errorNo);
						};
						
						@Override
						public void netStatus(boolean isAbort, boolean isComplete) {
							loadingDialogDismiss();
						}
						
					});
			break;
		}
	}

	/**
	 * 请求取消订单原因列表
	 */
	private void getCancelReasonList() {
		loadingDialogShow(false);
		AAClientProtocol.getCancelReasonList(aQuery, CancelReasonListDto.class,
				new HttpCallBack<CancelReasonListDto>() {
					@Override
					public void onSuccess(CancelReasonListDto result) {
						loadingDialogDismiss();
						List<CancelReasonDto> cancelReasonDtos = result.getCancel_list();
						// A null or empty list adds nothing and only shows a short toast; the
						// duration 0 is Toast.LENGTH_SHORT.
						if (cancelReasonDtos != null && cancelReasonDtos.size() > 0) {
							
							for (CancelReasonDto cancelReasonDto : cancelReasonDtos) {
								CancelReasonCustomDto cancelReasonCustomDto = new CancelReasonCustomDto();
								cancelReasonCustomDto
										.setCancelReasonDto(cancelReasonDto);
								// Every reason starts unchecked, so a commit before any selection
								// sends no ids.
								cancelReasonCustomDto.setChecked(false);
								cancelReasonCustomDtos.add(cancelReasonCustomDto);
							}
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(CancelReasonActivity.this, "数据为空啊", 0).show();
						}
					}
					
					public void taskExcept(String result, int errorNo) {
						loadingDialogDismiss();
						CommonUtil.toast(Toast.LENGTH_LONG, R.string.except_data);
					};

					public void netExcept(String result, int errorNo) {
						loadingDialogDismiss();
						CommonUtil.toast(Toast.LENGTH_LONG, R.string.except_notice);
					};
					
					@Override
					public void netStatus(boolean isAbort, boolean isComplete) {
						loadingDialogDismiss();
					}
				});
	}
	
	/**
	 * EventBus calls this on the main thread because of the onEventMainThread method name. Tag
	 * "false" disables the commit button, "true" enables it and any other tag leaves it as is;
	 * both cases keep the text white.
	 */
	public void onEventMainThread(CancelReasonCheckState cancelReasonCheckState) {   
		String tag = cancelReasonCheckState.getTag();
		if ("false".equals(tag)) {
			btn_commit.setEnabled(false);
			btn_commit.setTextColor(getResources().getColor(R.color.white));
		}
		if ("true".equals(tag)) {
			btn_commit.setEnabled(true);
			btn_commit.setTextColor(getResources().getColor(R.color.white));
		}
	}
}
