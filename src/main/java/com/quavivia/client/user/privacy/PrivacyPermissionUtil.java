package com.quavivia.client.user.privacy;

import android.app.Activity;
import android.view.KeyEvent;

/**
 * The privacy consent at the first start: the guide dialog (agree and go on, or not); refusing it
 * shows the tip dialog, which goes back to the guide or quits. Agreeing reaches the listener's
 * onAgree, quitting its onRefuse. The back key does not close either dialog.
 */
public class PrivacyPermissionUtil {

	public interface onPrivatePermissionListener {
		void onAgree();

		void onRefuse();
	}

	private static PrivacyPermissionUtil instance;

	public static synchronized PrivacyPermissionUtil getInstance() {
		if (instance == null) {
			instance = new PrivacyPermissionUtil();
		}
		return instance;
	}

	public void setPrivacyPermission(Activity activity, onPrivatePermissionListener listener) {
		showGuide(activity, listener);
	}

	private void showGuide(final Activity activity, final onPrivatePermissionListener listener) {
		LoginPrivacyAgreeDialog dialog = LoginPrivacyAgreeDialog.Companion.showSplashUserPermissionPrivacyDialog(
				LoginPrivacyAgreeDialog.Companion.getPRIVATE_GUIDE(), activity,
				new LoginPrivacyAgreeDialog.OnPrivacyAgreeListener() {
					@Override
					public void onPrivacyAgree(boolean isConfirm) {
						if (isConfirm) {
							listener.onAgree();
						} else {
							showTip(activity, listener);
						}
					}
				});
		if (dialog != null) {
			dialog.setOnCustomerKeyListener(KeyEvent.KEYCODE_BACK);
		}
	}

	private void showTip(final Activity activity, final onPrivatePermissionListener listener) {
		final LoginPrivacyTipDialog[] tip = new LoginPrivacyTipDialog[1];
		tip[0] = LoginPrivacyTipDialog.Companion.showUserPermissionPrivacyDialog(activity,
				new LoginPrivacyTipDialog.OnPrivacyAgreeTipListener() {
					@Override
					public void onPrivacyAgree(boolean isConfirm) {
						// Confirm is "查看指引": back to the guide; cancel quits.
						if (isConfirm) {
							showGuide(activity, listener);
						} else {
							listener.onRefuse();
						}
					}

					@Override
					public void onUserMessageGuide() {
						// The personal-information guide over the tip: agreeing there agrees.
						LoginPrivacyAgreeDialog.Companion.showSplashUserPermissionPrivacyDialog(
								LoginPrivacyAgreeDialog.Companion.getPRIVATE_USER_INFO(), activity,
								new LoginPrivacyAgreeDialog.OnPrivacyAgreeListener() {
									@Override
									public void onPrivacyAgree(boolean isConfirm) {
										if (isConfirm) {
											if (tip[0] != null && tip[0].isShowing()) {
												tip[0].dismiss();
											}
											listener.onAgree();
										}
									}
								});
					}

					@Override
					public void onBaseFunctionClick() {
						// The app has no basic mode without consent: back to the guide.
						if (tip[0] != null && tip[0].isShowing()) {
							tip[0].dismiss();
						}
						showGuide(activity, listener);
					}
				});
		if (tip[0] != null) {
			tip[0].setOnCustomerKeyListener(KeyEvent.KEYCODE_BACK);
		}
	}
}
