/*
 * Starts a UnionPay payment for a transaction number through UPPayAssistEx. If the plugin reports
 * that it is missing or outdated, it offers to install or download the plugin. When
 * SomeLimit.isNull flags the number, an error dialog is shown and the plugin is not called. All
 * dialogs are built on the calling activity, which also serves as the context for installing.
 */
package com.quavivia.client.user.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;
import com.quavivia.client.R;
import com.quavivia.client.utils.ApkInstaller;
import com.quavivia.client.utils.SomeLimit;

public class UnionPayUtil {
	private static final int PLUGIN_NOT_INSTALLED = -1; // 没有安装插件
	private static final int PLUGIN_NEED_UPGRADE = 2;// 软件需要更新
	public static void PayUnionpay(final Activity context, String tn) {
		final int ret;
		if (SomeLimit.isNull(tn)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.error_message));
			builder.setMessage(context.getString(R.string.net_error));
			builder.setNegativeButton(context.getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
			builder.create().show();
		} else {
			// The mode argument is the class's mMode field. The return code is checked only
			// against the two plugin constants, so any other value shows no dialog.
			ret = UPPayAssistEx.startPay(context, null, null, tn, mMode);
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.action_prompt));
				builder.setMessage(context.getString(R.string.yin_lian_app));
				builder.setNegativeButton(context.getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Installing the bundled asset is tried first, and the download
								// page opens only when that install reports failure.
								if (ret == PLUGIN_NOT_INSTALLED) {
									// 没有安装插件的情况
									if (!ApkInstaller.installFromAssets(context,
											"UPPayPluginEx.apk")) {
										// 直接打开网页
										ApkInstaller.openDownloadWeb(context,
												"http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
									}
								}
								// An outdated plugin skips the asset and goes straight to the
								// download page.
								if (ret == PLUGIN_NEED_UPGRADE) {
									ApkInstaller.openDownloadWeb(context,
											"http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
								}
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(context.getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			}
		}

	}

	private static String mMode = "00";
}
