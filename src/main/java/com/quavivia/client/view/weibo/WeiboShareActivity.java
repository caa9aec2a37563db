/*
 * Provides a screen for writing and posting a Sina Weibo status, optionally with a bundled
 * drawable picture. getData picks picture mode from the intent action and extras. If
 * sinaWeibo.Authorize succeeds, it then fetches the default share text with
 * TaskInfo.getResultShareTask and puts it in the edit box; onActivityResult repeats that fetch
 * when the result arrives. The share button checks connectivity and non-empty text, then posts
 * with or without an image through SinaWeibo. The Calling listener turns the outcome into handler
 * messages that dismiss the shared progress dialog and show a toast. weiboPicFlag, share_pic_id
 * and orderId carry picture mode through these steps.
 */
package com.quavivia.client.view.weibo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.ShareCountDto;
import com.quavivia.client.model.cache.FileUtils;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.utils.SinaWeibo;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.sinalib.AsyncWeiboRunner;
import com.quavivia.client.utils.sinalib.WeiboException;
import com.quavivia.client.view.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class WeiboShareActivity extends BaseActivity implements View.OnClickListener {
	public static final int MESSAGE = 11111;
	/**
	 * Serves two roles: the handler code for a successful post, and the request code that
	 * onActivityResult reacts to.
	 */
	public static final int MESSAGE_DONE = 22222;
	public static final int MESSAGE_SHORT_DONE = 2;
	public static final int MESSAGE_DIALOG = 1;
	public static final int MESSAGE_FAILED = 333333;

	public static final int MAX_TEXT_SIZE = 140;
	/**
	 * WeiboException status codes that the handler maps to the repeat-content toast instead of the
	 * generic failure toast.
	 */
	public static final int REPEAT_CONTENT1 = 20017;
	public static final int REPEAT_CONTENT2 = 20019;

	// 微博share被分享时intent中用于传值的key
	public static final String SHARED_PIC_EXTRA = "wbWithPic";
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_URL = "share_content_url";
	public static final String SHARE_IMG_PATH = "share_img_path";
	public static final String SHARE_CONTENT_BACK = "share_content_back";
	public static final String SHARE_CONTENT_FORWARD = "share_content_forward";
	public static final String SHARED_PIC_ACTION = "com.quavivia.client.share.wbWithPic";
	public static final String SHARED_ORDER_EXTRA = "WB_ORDER";

	private SinaWeibo sinaWeibo = SinaWeibo.getInstance();

	private Button shareButton, cancel_btn;
	private EditText editText;

	/**
	 * The activity itself, used as the context for toasts and send requests.
	 */
	private Context context = this;

	private String share_text = "";

	private String txt = "";
	private String url = "";

	private String content_forward = "";

	private String content_back = "";

	private String shortUrl = "";

	private String shareImgPath = "";

	private ProgressDialog dialog;

	/**
	 * 微博接口返回错误号用于失败提示 默认为0
	 */
	private int weiboErrorCode = 0;

	/**
	 * 该暂作为判断是否是从外层分享出来的微博标志 true: 为由点击外层分享过来 false: 直接分享文字
	 */
	private boolean weiboPicFlag = false;

	private String orderId;
	private ImageView share_pic;
	private int share_pic_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibo_share_layout);

		// The dialog must exist before getData runs, because dialogShow uses it without a null
		// check.
		initDialog(this);

		// The views are looked up before getData, which writes to share_pic and editText.
		findViews();
		getData();
		setListeners();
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

	/**
	 * @describe 控制获取初始数据的流程
	 */
	private void getData() {
		Intent intent = getIntent();
		String sharedPic = intent.getAction();

		if (SHARED_PIC_ACTION.equals(sharedPic)
				&& intent.hasExtra(SHARED_PIC_EXTRA)
				&& intent.hasExtra(SHARED_ORDER_EXTRA)) {
			share_pic_id = intent.getIntExtra(SHARED_PIC_EXTRA, -1);
			orderId = intent.getStringExtra(SHARED_ORDER_EXTRA);

			// An id of -1 returns early. Authorization and the text fetch are skipped,
			// weiboPicFlag stays false and share_pic keeps its layout visibility.
			if (share_pic_id == -1)
				return;

			weiboPicFlag = true;
			share_pic.setBackgroundResource(share_pic_id);
			share_pic.setVisibility(View.VISIBLE);
		} else {
			weiboPicFlag = false;
			share_pic.setVisibility(View.GONE);
		}

		/**
		 * 开始微博分享流程
		 */
		if (sinaWeibo.Authorize(this)) {
			dialogShow();
			/**
			 * 当分享发生时并且授权成功时候获得分享的微博内容传入到编辑框中
			 */
			if (weiboPicFlag) {
				/**
				 * 这里为了取得新浪微博分享内容需要用上个页面传过来的订单编号
				 */
				TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
						"user_token"), orderId, new TaskCallBack() {

					@Override
					public void onSuccess(JSONObject result) {
						// check the json result to get the shareText which
						// user
						// need
						ShareCountDto data = new ShareCountDto();
						String shareContent = "";
						try {
							data = JsonAPI.jsonToObject(ShareCountDto.class,
									result);
							// A missing msg makes toString throw. The catch leaves the edit box
							// unchanged, and the dialog is still dismissed after it.
							shareContent = data.getMsg().toString();
							editText.setText(shareContent);
							editText.setSelection(editText.getText().length());
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialogDimss();
					}

					@Override
					public void TaskExcept(String msg, int errorCode) {
						dialogDimss();
						Toast.makeText(
								WeiboShareActivity.this.getApplicationContext(),
								msg, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void NetExcept() {
						dialogDimss();
						Toast.makeText(
								WeiboShareActivity.this.getApplicationContext(),
								WeiboShareActivity.this
										.getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// Text-only mode fetches with the order id "1". CallBack reads "msg" straight from
				// the JSON instead of mapping it to ShareCountDto.
				TaskInfo
						.getResultShareTask(ShareFavors.getInstance().getDecrypt(
								"user_token"), "1", new CallBack());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_cancel:
			finish();
			break;
		case R.id.weibo_share_btn:
			if (isOnline(this.getApplicationContext())) {
				txt = editText.getText().toString().trim();
				// Posting goes ahead only when SomeLimit.isNull rejects the trimmed text. The
				// dialog shown next stays up until the handler processes Calling's message.
				if (!SomeLimit.isNull(txt)) {
					dialogShow();
					// 是由分享过来的微博并且是带图
					if (weiboPicFlag) {
						sendWeibo(this.getResources(), share_pic_id);
					} else {
						// 直接分享文字未带图
						sendWeibo();
					}
				} else {
					Toast.makeText(this, getString(R.string.edit_share_content),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.sinaweibo_share_nonetwork),
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the MESSAGE_DONE request code is handled. resultCode is ignored; isWeiboAvailable
		// alone decides between fetching the share text and finishing.
		if (requestCode == MESSAGE_DONE) {
			if (sinaWeibo.isWeiboAvailable()) {
				/**
				 * 当分享发生时并且授权成功时候获得分享的微博内容传入到编辑框中
				 */
				dialogShow();
				if (weiboPicFlag) {
					/**
					 * 这里为了取得新浪微博分享内容需要用上个页面传过来的订单编号
					 */
					TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
							"user_token"), orderId, new TaskCallBack() {

						@Override
						public void onSuccess(JSONObject result) {
							// check the json result to get the shareText which
							// user
							// need
							ShareCountDto data = new ShareCountDto();
							String shareContent = "";
							try {
								data = JsonAPI.jsonToObject(
										ShareCountDto.class, result);
								shareContent = data.getMsg().toString();
								editText.setText(shareContent);
								editText.setSelection(editText.getText()
										.length());
							} catch (Exception e) {
								e.printStackTrace();
							}
							dialogDimss();
						}

						@Override
						public void TaskExcept(String msg, int errorCode) {
							dialogDimss();
							Toast.makeText(
									WeiboShareActivity.this
											.getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void NetExcept() {
							dialogDimss();
							Toast.makeText(
									WeiboShareActivity.this
											.getApplicationContext(),
									WeiboShareActivity.this
											.getString(R.string.net_error),
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					TaskInfo.getResultShareTask(ShareFavors.getInstance().getDecrypt(
							"user_token"), "1", new CallBack());
				}
			} else {
				finish();
			}
		}
	}

	/**
	 * Every path ends by dismissing the dialog. On success it also switches to text-only mode and
	 * hides the picture, even if picture mode was active.
	 */
	class CallBack implements TaskCallBack {
		@Override
		public void onSuccess(JSONObject result) {
			try {
				weiboPicFlag = false;
				share_pic.setVisibility(View.GONE);
				share_text = result.getString("msg");
				editText.setText(share_text);
				editText.setSelection(editText.getText().length());
			} catch (Exception e) {
				e.printStackTrace();
			}

			dialogDimss();
		}

		@Override
		public void TaskExcept(String msg, int errorCode) {
			editText.setHint(getString(R.string.edit_share_content));
			Toast.makeText(WeiboShareActivity.this, msg, Toast.LENGTH_SHORT)
					.show();
			dialogDimss();
		}

		@Override
		public void NetExcept() {
			editText.setHint(getString(R.string.edit_share_content));
			Toast.makeText(WeiboShareActivity.this,
					getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			dialogDimss();
		}

	}

	/**
	 * 分享微博
	 */
	private void sendWeibo() {
		// An image is attached only when the path is non-null, the file exists and the file
		// decodes. The decoded bitmap serves only as that check and is not passed on.
		if (shareImgPath != null && new File(shareImgPath).exists()) {
			Bitmap bf = BitmapFactory.decodeFile(shareImgPath);

			if (bf != null) {
				sinaWeibo.requestForSend1(context, shareImgPath, txt, null,
						null, new Calling());
			} else {
				sinaWeibo.requestForSend2(context, txt, null, null,
						new Calling());
			}
		} else {
			sinaWeibo.requestForSend2(context, txt, null, null, new Calling());
		}

	}

	/**
	 * @describe <p>
	 *           微博带图分享
	 *           </p>
	 * @param res
	 * @param bmpID 资源id
	 */
	private void sendWeibo(Resources res, int bmpID) {

		// With null resources nothing is sent. Otherwise the drawable is decoded, and because
		// requestForSend1 takes a file path, it is written to a temporary file first.
		if (res != null) {
			Bitmap bitmap = BitmapFactory.decodeResource(res, bmpID);
			// Check the picture if it's legal or exists to judge picture send
			// mode
			// either bitmap or null;
			if (bitmap == null) {
				sinaWeibo.requestForSend2(context, txt, null, null,
						new Calling());
			} else {
				// saveTempBitmap returns null when external storage is unavailable or writing
				// fails, and the path is passed on as it is.
				String bmpPath = saveTempBitmap(bitmap);
				sinaWeibo.requestForSend1(context, bmpPath, txt, null, null,
						new Calling());
			}
		}
	}

	/**
	 * @describe <p>
	 *           将图片保存为外部存储中的临时文件，返回其路径，无外部存储或保存失败时返回null
	 *           </p>
	 */
	private String saveTempBitmap(Bitmap bitmap) {
		String tempBmpPath = null;
		if (FileUtils.isExternalStorageAvail()) {
			FileOutputStream fos = null;
			final File sdFile = Environment.getExternalStorageDirectory();
			// Every share writes to the same aacar/temp.png, so an earlier temporary picture is
			// deleted and replaced.
			final File dir = new File(sdFile, "aacar");
			dir.mkdirs();
			final File tempBmp = new File(dir, "temp.png");
			if (tempBmp.exists()) {
				tempBmp.delete();
			}

			try {
				fos = new FileOutputStream(tempBmp);
				// For PNG the quality argument is ignored because the format is lossless.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();

				// The path is recorded only after compress, flush and close all succeed; an
				// IOException leaves it null.
				tempBmpPath = tempBmp.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempBmpPath;
	}

	@Override
	protected void findViews() {
		shareButton = (Button) this.findViewById(R.id.weibo_share_btn);
		cancel_btn = (Button) this.findViewById(R.id.send_cancel);
		editText = (EditText) this.findViewById(R.id.edit_text);
		share_pic = (ImageView) this.findViewById(R.id.iv_share_pic);
	}

	@Override
	protected void setListeners() {
		shareButton.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
	}

	/**
	 * 检查网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline.
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Results are only posted to handler, so dialog and toast work runs on the thread that owns
	 * handler, not the thread making the callback.
	 */
	private class Calling implements AsyncWeiboRunner.RequestListener {
		@Override
		public void onComplete(String response) {

			handler.sendEmptyMessage(MESSAGE_DONE);
		}

		@Override
		public void onIOException(IOException e) {
			// 网络异常
			handler.sendEmptyMessage(MESSAGE_FAILED);
		}

		@Override
		public void onError(WeiboException e) {
			// 根据weiboException 的错误号进行不同的提示 如 重复微博提示
			weiboErrorCode = e.getStatusCode();
			handler.sendEmptyMessage(MESSAGE_FAILED);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DIALOG:
				// Builds the text as content_forward + url + content_back, then a trailing space,
				// and puts the cursor at the end.
				editText.setText(content_forward + url + content_back + " ");
				editText.setSelection(editText.getText().length());
				dialogDimss();
				break;
			case MESSAGE_SHORT_DONE:
				editText.setText(content_forward + shortUrl + content_back
						+ " ");
				editText.setSelection(editText.getText().length());
				dialogDimss();
				break;

			case MESSAGE_DONE:
				dialogDimss();
				Toast.makeText(
						context,
						getResources().getString(R.string.sinaweibo_share_success),
						Toast.LENGTH_SHORT).show();
				// On success the toast is shown and the screen closes.
				WeiboShareActivity.this.finish();
				break;
			case MESSAGE_FAILED:
				dialogDimss();
				// 如果是重复分享
				if (weiboErrorCode == REPEAT_CONTENT1
						|| weiboErrorCode == REPEAT_CONTENT2) {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.sinaweibo_share_repeat_content),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							getResources().getString(
									R.string.sinaweibo_share_failed),
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	};

	public void initDialog(Context c) {
		dialog = new ProgressDialog(c);
		dialog.setMessage("loading...");
		// Because the dialog cannot be cancelled, back does not close it while loading.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true consumes only the search key; other keys fall through to default
				// handling.
				return keyCode == KeyEvent.KEYCODE_SEARCH;// 加载过程中拦截搜索键
			}
		});
	}

	public void dialogShow() {
		// The guard lets getData, onActivityResult and onClick call this repeatedly without
		// showing the dialog twice.
		if (!dialog.isShowing())
			dialog.show();
	}

	public void dialogDimss() {
		// dismiss is called whether or not the dialog is showing.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
