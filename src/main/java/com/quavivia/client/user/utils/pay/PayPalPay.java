/*
 * Opens a web payment page for a recharge. It requests a CommonPayDto for the recharge number and
 * score total, then opens WebPayActivity on the pay_invoke URL from the main thread. After that
 * launch it closes the current activity when the stored recharge_switch value is "0". Failure
 * callbacks dismiss the loading dialog and show a toast.
 */
package com.quavivia.client.user.utils.pay;

import android.content.Intent;
import android.widget.Toast;

import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.activities.WebPayActivity;
import com.quavivia.client.user.beans.CommonPayDto;

import java.util.List;

public class PayPalPay extends AbstractPay {
	@Override
	public void pay(final BaseActivity activity, String rechargeNum,
			String scoreTotal, int buttonId) {
		final String rechargeNumber = rechargeNum;
		final String all_score = scoreTotal;
		final BaseActivity baseActivity = activity;
		AAClientProtocol.getPaypalTask(activity.getAqery(),
				CommonPayDto.class, rechargeNumber, all_score,
				new HttpCallBack<CommonPayDto>() {

					@Override
					public void onSuccess(List<CommonPayDto> objs) {

					}

					@Override
					public void onSuccess(CommonPayDto obj) {

						baseActivity.loadingDialogDismiss();
						final String url = obj.getPay_invoke();

						AQUtility.post(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(baseActivity,
										WebPayActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("isPaypal", "isPaypal");
								// startActivity is used, not startActivityForResult, so no result
								// code returns to this activity from the page.
								baseActivity.startActivity(intent);
								String flag = ShareFavors.getInstance().get(
										"recharge_switch");
								// Only the exact string "0" finishes the caller; any other stored
								// value keeps it open behind the payment page.
								if (flag.equals("0")) { // 关闭充值入口
									baseActivity.finish();
								}

							}
						});

					}

					@Override
					public void taskExcept(String msg, int state) {
						baseActivity.loadingDialogDismiss();
						Toast.makeText(baseActivity, msg, Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void netExcept(String msg, int state) {
						baseActivity.loadingDialogDismiss();
						Toast.makeText(activity, R.string.net_error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void netStatus(boolean isShow, boolean isNetError) {

					}
				});
	}
}
