package com.quavivia.client.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared UI helpers: the stack of open activities, the confirm dialog of the sign-in and settings
 * screens, the choice dialogs of a failed order (recharge, bind a card, pay face to face), the
 * password-recovery choice, a centred toast and dialling.
 */
public class UiUtil {

	private static final List<Activity> activities = new ArrayList<Activity>();
	private static Dialog alertDialog;

	public static void addActivity(Activity activity) {
		// Finished activities are dropped as new ones come, so the list holds only live ones.
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).isFinishing()) {
				activities.remove(i);
			}
		}
		activities.add(activity);
	}

	public static void finishAllALiveAcitity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** Opens the dialler with the number filled in. */
	public static void callPhone(Activity activity, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		activity.startActivity(intent);
	}

	public static Toast showCenterToast(Activity activity, String text, int duration) {
		Toast toast = Toast.makeText(activity, text, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	/**
	 * A dialog of a title (hidden when empty), a text and two buttons. A null listener makes its
	 * button just close the dialog; the right listener closes it with hideAlertDialog.
	 */
	public static void showAlertDialog(Activity activity, String leftText, String rightText,
									   boolean cancelable, String title, String content,
									   View.OnClickListener leftListener, View.OnClickListener rightListener) {
		hideAlertDialog();
		final Dialog dialog = new Dialog(activity, R.style.Dialog);
		View layout = LayoutInflater.from(activity).inflate(R.layout.main_alert_dialog, null);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
		if (TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		((TextView) layout.findViewById(R.id.dialog_message)).setText(content);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideAlertDialog();
			}
		};
		TextView left = (TextView) layout.findViewById(R.id.dialog_negative);
		left.setText(leftText);
		left.setOnClickListener(leftListener != null ? leftListener : close);
		TextView right = (TextView) layout.findViewById(R.id.dialog_positive);
		right.setText(rightText);
		right.setOnClickListener(rightListener != null ? rightListener : close);
		alertDialog = dialog;
		dialog.show();
	}

	public static void showAlertDialog(Activity activity, String leftText, String rightText,
									   boolean cancelable, String title, String content,
									   View.OnClickListener rightListener) {
		showAlertDialog(activity, leftText, rightText, cancelable, title, content, null, rightListener);
	}

	public static void hideAlertDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
	}

	/** Debt to settle: the action button (its text given) and cancel. */
	public static void showHaveArrearsDialog(Context context, String msg, String actionText,
											 DialogInterface.OnClickListener actionListener,
											 DialogInterface.OnClickListener cancelListener) {
		showChoiceDialog(context, msg, new CharSequence[]{actionText, context.getString(R.string.cancel)},
				new DialogInterface.OnClickListener[]{actionListener, cancelListener});
	}

	/** Recharge, bind a card, or cancel. */
	public static void showBindCardOrRechargeMsgDialog(Context context, String msg,
													   DialogInterface.OnClickListener rechargeListener,
													   DialogInterface.OnClickListener bindCardListener,
													   DialogInterface.OnClickListener cancelListener) {
		showChoiceDialog(context, msg, new CharSequence[]{context.getString(R.string.recharge),
						context.getString(R.string.bind_card), context.getString(R.string.cancel)},
				new DialogInterface.OnClickListener[]{rechargeListener, bindCardListener, cancelListener});
	}

	/** Recharge, pay face to face, or cancel. */
	public static void showFaceToFaceOrRechargeMsgDialog(Context context, String msg,
														 DialogInterface.OnClickListener rechargeListener,
														 DialogInterface.OnClickListener faceToFaceListener,
														 DialogInterface.OnClickListener cancelListener) {
		showChoiceDialog(context, msg, new CharSequence[]{context.getString(R.string.recharge),
						context.getString(R.string.dangmianfu), context.getString(R.string.cancel)},
				new DialogInterface.OnClickListener[]{rechargeListener, faceToFaceListener, cancelListener});
	}

	/** Balance too low: recharge, bind a card, or cancel. */
	public static void showGoBindCardOrRechargeDialog(Context context,
													  DialogInterface.OnClickListener rechargeListener,
													  DialogInterface.OnClickListener bindCardListener,
													  DialogInterface.OnClickListener cancelListener) {
		showBindCardOrRechargeMsgDialog(context, context.getString(R.string.uiutil_low_balance_bind_or_recharge),
				rechargeListener, bindCardListener, cancelListener);
	}

	/** Balance too low: recharge or cancel. */
	public static void showGoRechargeDialog(Context context,
											DialogInterface.OnClickListener rechargeListener,
											DialogInterface.OnClickListener cancelListener) {
		showChoiceDialog(context, context.getString(R.string.uiutil_low_balance_recharge),
				new CharSequence[]{context.getString(R.string.recharge), context.getString(R.string.cancel)},
				new DialogInterface.OnClickListener[]{rechargeListener, cancelListener});
	}

	/**
	 * Ways to recover the password: by SMS code, by mail, by identity card, and cancel; a null
	 * listener leaves its way out.
	 */
	public static void showFindpwdModeDialog(Activity activity, DialogInterface.OnClickListener phoneListener,
											 DialogInterface.OnClickListener mailListener,
											 DialogInterface.OnClickListener idCardListener,
											 DialogInterface.OnClickListener cancelListener) {
		showChoiceDialog(activity, activity.getString(R.string.uiutil_find_pwd_title),
				new CharSequence[]{activity.getString(R.string.uiutil_find_pwd_by_phone),
						activity.getString(R.string.uiutil_find_pwd_by_mail),
						activity.getString(R.string.uiutil_find_pwd_by_idcard), activity.getString(R.string.cancel)},
				new DialogInterface.OnClickListener[]{phoneListener, mailListener, idCardListener, cancelListener});
	}

	/**
	 * A dialog of a text and one button per non-null listener, stacked; a button hands the dialog
	 * to its listener, which closes it.
	 */
	private static void showChoiceDialog(Context context, String msg, CharSequence[] texts,
										 DialogInterface.OnClickListener[] listeners) {
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setCancelable(false);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xFFFFFFFF);
		layout.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(context);
		message.setText(msg);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(0xFF333333);
		message.setPadding(0, 0, 0, pad);
		layout.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		for (int i = 0; i < texts.length; i++) {
			final DialogInterface.OnClickListener listener = listeners[i];
			if (listener == null) {
				continue;
			}
			final int which = i;
			Button button = new Button(context);
			button.setText(texts[i]);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
			layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.setContentView(layout, new ViewGroup.LayoutParams((int) (280 * density),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}
}
