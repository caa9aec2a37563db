/*
 * Checks the server for a newer app version and, when one is offered, asks the user whether to
 * install it. checkData starts the version task, and the inner CallBack reads "app_info" and
 * either shows the download prompt or, in manual mode, reports that the app is current. Confirming
 * either hands the URL to UpdateService or downloads the APK on a worker thread while a progress
 * bar advances. The worker posts its result to mHandler, which opens the package installer or
 * shows a failure toast. isAu, fixed at construction, picks between these paths.
 */
package com.quavivia.client.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quavivia.client.R;
import com.quavivia.client.dto.UpdateDto;
import com.quavivia.client.common.service.UpdateService;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UpdateCheck {

	private Context mContext;
	/**
	 * IS_AUTOMATIC (0) means a silent background check whose download goes through UpdateService;
	 * any other value shows a loading dialog and toasts, and downloads in-process.
	 */
	private int isAu;

	/**
	 * Compared with both need_update and is_focus: "1" means an update is offered, or that it is
	 * mandatory.
	 */
	private static final String NEED_UPDTE = "1";
	private static final int IS_AUTOMATIC = 0;
	/**
	 * Message codes sent from the download thread to mHandler.
	 */
	private static final int DOWN_LOAD_APK = 1510;
	private static final int DOWN_LOAD_ERROR = 1511;
	private static final int TIMEOUT = 10 * 1000;// 设置超时
	/**
	 * dialog shows download percentage and exists only after initDialog; dialog2 is the
	 * indeterminate loading dialog shown during the version check.
	 */
	private ProgressDialog dialog;
	private ProgressDialog dialog2;

	public UpdateCheck(Context context, int is) {
		this.mContext = context;
		this.isAu = is;
	}

	public void checkData() {
		if (isAu != IS_AUTOMATIC) {
			initDialog2(mContext);
		}
		TaskInfo.commonVersionTask(new CallBack());
	}

	/**
	 * When must is "1", declining the prompt closes every activity and kills the process, so the
	 * app cannot be used without updating.
	 */
	public void showDownDialog(final String urlstr1, String content, final String must) {
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.need_update_msg))
				.setMessage(mContext.getString(R.string.installation_failed_msg) + content)
				.setNegativeButton(mContext.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (NEED_UPDTE.equals(must)) {
							UiUtil.finishAllALiveAcitity();
							android.os.Process.killProcess(android.os.Process.myPid());
							System.exit(0);
						}
					}
				}).setPositiveButton(mContext.getString(R.string.action_sure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (isAu == IS_AUTOMATIC) {
							Intent i = new Intent(mContext, UpdateService.class);
							i.putExtra("url", urlstr1);
							i.putExtra("app_name", mContext.getString(R.string.app_name));
							mContext.startService(i);
						} else {
							// initDialog must run before downloadThread, because the download
							// writes progress into dialog and dismisses it when finished.
							initDialog(mContext.getString(R.string.update_doing));
							downloadThread(urlstr1);
						}
					}
				}).create();
		dialog.show();
	}

	private void downloadThread(final String urlstr2) {
		// Any exception from the download becomes a DOWN_LOAD_ERROR message, so the failure toast
		// is shown through mHandler.
		new Thread() {
			@Override
			public void run() {
				try {
					downloadUpdateFile(urlstr2);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = DOWN_LOAD_ERROR;
					mHandler.sendMessage(msg);

				}

			}
		}.start();
	}

	/**
	 * Streams the response into aayongche.apk at the external storage root, overwriting any
	 * earlier copy, and sends the File to mHandler only after the whole body was read.
	 */
	private void downloadUpdateFile(String urlstr2) throws Exception {
		int down_step = 5;

		int totalSize;

		int downloadCount = 0;
		int updateCount = 0;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		URL url;
		HttpURLConnection httpURLConnection = null;

		try {
			url = new URL(urlstr2);

			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setConnectTimeout(TIMEOUT);
			httpURLConnection.setReadTimeout(TIMEOUT);
			totalSize = httpURLConnection.getContentLength();

			// Only 404 is checked here; for other error statuses HttpURLConnection.getInputStream
			// throws an IOException, which takes the same failure path.
			if (httpURLConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			inputStream = httpURLConnection.getInputStream();

			File file = new File(Environment.getExternalStorageDirectory(), "aayongche.apk");
			fos = new FileOutputStream(file, false);
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			byte[] buffer = new byte[1024];
			int readsize = 0;
			while ((readsize = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, readsize);
				downloadCount += readsize;
				// Progress moves in 5-point steps, one per read. The first read always sets 5;
				// with totalSize 200000, reaching 20000 bytes gives 10%, and 10 - 5 >= 5 raises it
				// to 10. A length of 0 makes the division throw, which is reported as a failure.
				if (updateCount == 0 || (int) (downloadCount * 100 / totalSize) - down_step >= updateCount) {
					updateCount += down_step;
					dialog.setProgress(updateCount);
				}
			}
			Message msg = new Message();
			msg.what = DOWN_LOAD_APK;
			msg.obj = file;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on success and failure alike; mHandler dismisses again later, which isShowing
			// makes harmless.
			dialogDimss();
			if (httpURLConnection != null) {

				httpURLConnection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {

				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread creating UpdateCheck, so
	 * construction must happen on the UI thread for the dialogs and toasts.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_LOAD_APK:
				dialogDimss();

				File apkFile = (File) msg.obj;
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				// A file Uri with the APK MIME type opens the system package installer.
				intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
				mContext.startActivity(intent);
				break;

			case DOWN_LOAD_ERROR:
				Toast.makeText(mContext, mContext.getString(R.string.UPDATE_LOD_FAIL), Toast.LENGTH_SHORT).show();
				dialogDimss();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Determinate 0 to 100 bar that cannot be cancelled; the key listener also consumes the search
	 * key so it cannot close the dialog.
	 */
	private void initDialog(String msg) {
		dialog = new ProgressDialog(mContext);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(msg);
		dialog.setIndeterminate(false);
		dialog.setProgress(0);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
		dialog.show();
	}

	private void dialogDimss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void initDialog2(Context context) {

		dialog2 = new ProgressDialog(context);
		dialog2.setMessage("loading...");
		dialog2.setCancelable(false);
		dialog2.show();

		dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false;
				}
			}
		});
	}

	private void dialog2Dimss() {
		if (dialog2.isShowing()) {
			dialog2.dismiss();
		}
	}

	/**
	 * Answers the version task. In manual mode each of its outcomes dismisses dialog2 once the
	 * answer is known.
	 */
	class CallBack implements TaskCallBack {

		@Override
		public void onSuccess(JSONObject result) {

			try {
				JSONObject reObject = result.getJSONObject("app_info");

				UpdateDto update = new UpdateDto();
				// Maps the "app_info" fields onto UpdateDto; a missing key or parse error lands in
				// the catch and only prints the stack trace.
				update = JsonAPI.jsonToObject(update.getClass(), reObject);

				if (NEED_UPDTE.equals(update.getNeed_update())) {
					showDownDialog(update.getDownload_url(), update.getContent(), update.getIs_focus());
					if (isAu != IS_AUTOMATIC) {
						dialog2Dimss();
					}
				} else {
					if (isAu != IS_AUTOMATIC) {
						Toast.makeText(mContext, mContext.getString(R.string.aways_news), Toast.LENGTH_SHORT).show();
						dialog2Dimss();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void TaskExcept(String msg, int errorCode) {
			if (isAu != IS_AUTOMATIC) {
				Toast.makeText(mContext, mContext.getString(R.string.aways_news), Toast.LENGTH_SHORT).show();
				dialog2Dimss();
			}

		}

		@Override
		public void NetExcept() {
			if (isAu != IS_AUTOMATIC) {
				Toast.makeText(mContext, mContext.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				dialog2Dimss();
			}

		}
	}
}
