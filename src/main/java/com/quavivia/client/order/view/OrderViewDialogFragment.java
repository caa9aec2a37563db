/*
 * Asks the server whether an order view must be shown before continuing, and shows it in a dialog
 * if so. checkOrderView sends the order details. A view_flag of 1 opens a dialog with the returned
 * button caption and web page, replacing any dialog already shown under the same tag; any other
 * value calls doFinal at once. In the dialog each button calls its callback and then dismisses,
 * while a task or network error calls doNegativeClick without showing anything.
 */
package com.quavivia.client.order.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.OrderViewDto;

import java.util.List;

public class OrderViewDialogFragment extends DialogFragment {

	private String buttonCaption;
	private String contentUrl;
	private DialogFragmentClickImpl dialogFragmentClickImpl;
	/**
	 * Callbacks to the caller: doNegativeClick for cancel or a failed request, doPositiveClick for
	 * confirm, and doFinal when the server reports no view is needed.
	 */
	public interface DialogFragmentClickImpl{
		 public void doNegativeClick();
		 public void doPositiveClick();
		 public void doFinal();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,  
			final ViewGroup container, Bundle savedInstanceState) {  
		final View layout =inflater.inflate(R.layout.orderview_layout, container);  
		// Must run before the dialog's content is set, which is why it is requested here in
		// onCreateView.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		layout.findViewById(R.id.negativeButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is used without a null check, so setDialogFragmentClick must be
				// called before the dialog is shown.
				dialogFragmentClickImpl.doNegativeClick();
				OrderViewDialogFragment.this.dismiss();
			}
		});

		TextView button=(TextView) layout.findViewById(R.id.positiveButton);
		button.setText(buttonCaption);

		WebView view= (WebView) layout.findViewById(R.id.webView);
		// contentUrl comes from setContent and is loaded as given.
		view.loadUrl(contentUrl);

		layout.findViewById(R.id.positiveButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFragmentClickImpl.doPositiveClick();
				OrderViewDialogFragment.this.dismiss();
			}
		});

		return layout;  
	}  

	/**
	 * Stores values that onCreateView reads; calling it after the view exists does not change what
	 * is shown.
	 */
	public void setContent(String buttonCaption2, String contentUrl2) {
		buttonCaption=buttonCaption2;
		contentUrl=contentUrl2;
	}

	public void setDialogFragmentClick(DialogFragmentClickImpl dialogFragmentClickImpl2) {
		dialogFragmentClickImpl=dialogFragmentClickImpl2;
	}  

	public static void checkOrderView(final Activity mContext,
			final String place_type,
			final String orderType, 
			String departureDate,
			String departureTime, 
			final String evaluate_order_uid,
			String orderId,
			final DialogFragmentClickImpl dialogFragmentClickImpl){
		AAClientProtocol.getOrderViewTask(new AQuery(mContext), OrderViewDto.class, place_type, orderType, departureDate, departureTime, evaluate_order_uid, orderId, new HttpCallBack<OrderViewDto>() {

			@Override
			public void onSuccess(OrderViewDto result) {
				// Only view_flag 1 shows the dialog; 0 or any other number goes straight to
				// doFinal.
				if (result.getView_flag()==1) {
					FragmentTransaction transaction=mContext.getFragmentManager().beginTransaction();
					// Removing the previous dialog in the same transaction that shows the new one
					// keeps at most one dialog under this tag.
					Fragment prev=mContext.getFragmentManager().findFragmentByTag("OrderViewDialogFragment");
					if (prev!=null) {
						transaction.remove(prev);
					}
					OrderViewDialogFragment orderViewDialogFragment=new OrderViewDialogFragment();
					orderViewDialogFragment.setContent(result.getView_button(), result.getView_url());
					orderViewDialogFragment.setDialogFragmentClick(dialogFragmentClickImpl);
					orderViewDialogFragment.show(transaction, "OrderViewDialogFragment");
				}else {
					dialogFragmentClickImpl.doFinal();
				}
			}

			@Override
			public void onSuccess(List<OrderViewDto> userInfoList) {

			}

			@Override
			public void taskExcept(String errorP, int errorCode) {
				// Both failure paths report a negative click, so the caller treats a failed check
				// like a cancel.
				dialogFragmentClickImpl.doNegativeClick();
			}

			@Override
			public void netExcept(String jsonError, int errorCode) {
				dialogFragmentClickImpl.doNegativeClick();
			}

			@Override
			public void netStatus(boolean netIsOk, boolean taskIsSuc) {
			}
		});
	}

}
