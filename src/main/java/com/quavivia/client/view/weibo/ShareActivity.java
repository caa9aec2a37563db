/*
 * Screen for sharing the app. On create it fetches share data with the stored user token and fills
 * the tip and invite-code views. It then routes each tap on a channel row to Weibo, a WeChat chat,
 * the WeChat timeline, SMS or the system share sheet. The first fetch sets dto and shareContent.
 * The two WeChat rows always fetch again, while SMS and more-share fetch only while shareContent
 * is still empty. Every request shows the loading dialog, and each of its callback paths dismisses
 * it. findViews must run before setListeners, as in onCreate, because setListeners uses the fields
 * findViews fills.
 */
package com.quavivia.client.view.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.ShareCountDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

import org.json.JSONObject;

/*
 *  社交平台 分享APP
 * 
 */
public class ShareActivity extends BaseActivity {
	private ImageButton btn_back;// 返回按钮
	private TextView more_share_tv;// 更多分享
	private TextView tv_title;// title
	private LinearLayout layout;// title布局
	/**
	 * Set only by the onCreate fetch; the copy row reads its ref code from here.
	 */
	ShareCountDto dto;
	/**
	 * Cached share message; the SMS and more-share rows use it to skip a network request.
	 */
	private String shareContent;// 分享内容
	TextView code_;
	/** 微博 */
	private LinearLayout weibo_lay;
	/** 微信 */
	private LinearLayout weixin_lay;
	// 微信朋友圈
	private LinearLayout quan_lay;
	// 复制内容
	private LinearLayout layout_fuzhi;
	// 发短信
	private LinearLayout duanxin_lay;
	private TextView care_tipss_tv;
	private TextView share_tipss_tv;
	private TextView code_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		findViews();
		setListeners();
		// Shown before the request; success and both error callbacks each dismiss it.
		loadingDialogShow();
		// The token is read from ShareFavors under the key "user_token", and "2" is passed
		// unchanged as the second argument.
		TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
				"user_token"), "2", new TaskCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				loadingDialogDismiss();
				dto = new ShareCountDto();
				try {
					dto = JsonAPI
							.jsonToObject(ShareCountDto.class, result);
					// A parse failure or a null msg throws here, and the catch then closes the
					// screen.
					shareContent = dto.getMsg().toString();
					// The instruction tip is shown only when SomeLimit.isNull reports a value;
					// otherwise the view keeps its layout visibility.
					if (!SomeLimit.isNull(dto.getInstruction())) {
						share_tipss_tv.setText(dto.getInstruction());
						share_tipss_tv.setVisibility(View.VISIBLE);
					}
					care_tipss_tv.setText(dto.getInformation());
					// The code text is set in both branches; only its visibility depends on
					// SomeLimit.isLogin().
					if (SomeLimit.isLogin()) {
						code_tv.setVisibility(View.VISIBLE);
						code_tv.setText(getString(R.string.yaoqing_code)+dto.getRef_code());
					}else{
						code_tv.setVisibility(View.GONE);
						code_tv.setText(getString(R.string.yaoqing_code)+dto.getRef_code());
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}

			@Override
			public void TaskExcept(String msg, int errorCode) {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT)
						.show();
				loadingDialogDismiss();
				finish();
			}

			@Override
			public void NetExcept() {
				Toast.makeText(getApplicationContext(),
						getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
				loadingDialogDismiss();
				finish();
			}
		});
	}

	@Override
	protected void findViews() {
		initTitle();
		more_share_tv = (TextView) findViewById(R.id.more_share_tv);
		weibo_lay = (LinearLayout) findViewById(R.id.weibo_lay);
		weixin_lay = (LinearLayout) findViewById(R.id.weixin_lay);
		quan_lay = (LinearLayout) findViewById(R.id.quan_lay);
		layout_fuzhi = (LinearLayout) findViewById(R.id.layout_fuzhi);
		duanxin_lay = (LinearLayout) findViewById(R.id.duanxin_lay);
		care_tipss_tv = (TextView) findViewById(R.id.care_tipss_tv);
		share_tipss_tv = (TextView) findViewById(R.id.share_tipss_tv);
		code_tv = (TextView) findViewById(R.id.code_tv);
	}

	@Override
	protected void setListeners() {
		// btn_back is assigned by initTitle inside findViews, so this line needs findViews to have
		// run.
		btn_back.setOnClickListener(this);
		more_share_tv.setOnClickListener(this);
		weibo_lay.setOnClickListener(this);
		weixin_lay.setOnClickListener(this);
		quan_lay.setOnClickListener(this);
		layout_fuzhi.setOnClickListener(this);
		duanxin_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageBtn_left:
			finish();
			break;
		case R.id.layout_fuzhi:
			// 复制
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the invite-code label plus the ref code, not the share message.
			clip.setText(getString(R.string.yaoqing_code)+dto.getRef_code()); // text是要复制的内容。

			// A duration of 1 is Toast.LENGTH_LONG.
			Toast.makeText(this, "复制成功！", 1).show();
			break;
		case R.id.weibo_lay:
			// 微博
			MobclickAgent.onEvent(this, "5501");
			startActivity(new Intent(getApplicationContext(),
					WeiboShareActivity.class));
			break;

		case R.id.weixin_lay:
			// 微信
			MobclickAgent.onEvent(this, "5502");
			loadingDialogShow();
			// The chat row does not reuse dto; it fetches again and shares the download link,
			// title and message as a webpage.
			TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
					"user_token"), "2", new TaskCallBack() {

				@Override
				public void onSuccess(JSONObject result) {
					ShareCountDto dto2 = new ShareCountDto();
					try {
						dto2 = JsonAPI.jsonToObject(ShareCountDto.class, result);
						// false selects a one-to-one chat instead of the timeline.
						SendToWXActivity.gotoShare(
								getApplicationContext(),
								dto2.getWeixin_download_url(),dto2.getWeixin_title(),dto2.getMsg(),false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					loadingDialogDismiss();
				}

				@Override
				public void TaskExcept(String msg, int errorCode) {
					loadingDialogDismiss();
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void NetExcept() {
					loadingDialogDismiss();
					Toast.makeText(getApplicationContext(),
							getString(R.string.net_error), Toast.LENGTH_SHORT)
							.show();
				}
			});
			break;
		case R.id.quan_lay:
			// 朋友圈
			MobclickAgent.onEvent(this, "5503");
			loadingDialogShow();
			TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
					"user_token"), "2", new TaskCallBack() {

				@Override
				public void onSuccess(JSONObject result) {
					ShareCountDto dto2 = new ShareCountDto();
					try {
						dto2 = JsonAPI.jsonToObject(ShareCountDto.class, result);
						// The timeline row uses the text-only overload, passing only the message
						// with true.
						SendToWXActivity.gotoShare(
								getApplicationContext(),
								dto2.getMsg(),true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					loadingDialogDismiss();
				}

				@Override
				public void TaskExcept(String msg, int errorCode) {
					loadingDialogDismiss();
					Toast.makeText(getApplicationContext(), msg,
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void NetExcept() {
					loadingDialogDismiss();
					Toast.makeText(getApplicationContext(),
							getString(R.string.net_error), Toast.LENGTH_SHORT)
							.show();
				}
			});
			break;
		// 发短信
		case R.id.duanxin_lay:
			MobclickAgent.onEvent(this, "5504");
			// If the message is still empty, it is fetched and stored, so the next tap skips the
			// request.
			if(SomeLimit.isNull(shareContent)){
				loadingDialogShow();
				TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
						"user_token"), "2", new TaskCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						ShareCountDto dto2 = new ShareCountDto();
						try {
							dto2 = JsonAPI.jsonToObject(ShareCountDto.class, result);
							shareContent=dto2.getMsg().toString();
							// The activity itself is passed because sendmsg starts an activity,
							// and starting one from the application context would need
							// FLAG_ACTIVITY_NEW_TASK.
							SendToWXActivity.sendmsg(ShareActivity.this,shareContent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadingDialogDismiss();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						loadingDialogDismiss();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void NetExcept() {
						loadingDialogDismiss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
			}else{
				SendToWXActivity.sendmsg(ShareActivity.this,shareContent);
			}
			break;
		// 更多分享
		case R.id.more_share_tv:
			MobclickAgent.onEvent(this, "5505");
			// The intent is built before the branch, and the callback captures it so that both
			// paths can fill and launch it.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			if(SomeLimit.isNull(shareContent)){
				loadingDialogShow();
				TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
						"user_token"), "2", new TaskCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						ShareCountDto dto2 = new ShareCountDto();
						try {
							dto2 = JsonAPI.jsonToObject(ShareCountDto.class, result);
							shareContent=dto2.getMsg().toString();
							// The fetched message also goes into shareContent, so later taps on
							// this row or on SMS skip the network.
							intent.putExtra(Intent.EXTRA_TEXT, shareContent);
							startActivity(Intent.createChooser(intent,
									getString(R.string.more_share)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						loadingDialogDismiss();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						loadingDialogDismiss();
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void NetExcept() {
						loadingDialogDismiss();
						Toast.makeText(getApplicationContext(),
								getString(R.string.net_error), Toast.LENGTH_SHORT)
								.show();
					}
				});
			}else{
				intent.putExtra(Intent.EXTRA_TEXT, shareContent);
				startActivity(Intent.createChooser(intent,
						getString(R.string.more_share)));
			}
			break;
		default:
			break;
		}
		// Runs after every case, including the back case that has already called finish().
		super.onClick(v);
	}

	/**
	 * The back button and title are looked up inside title_layout rather than the root view, so
	 * both must be children of that layout.
	 */
	private void initTitle() {
		layout = (LinearLayout) findViewById(R.id.title_layout);
		btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
		tv_title = (TextView) layout.findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.app_share));
	}
}
