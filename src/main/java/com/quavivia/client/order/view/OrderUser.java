/*
 * Keeps the passenger phone, name and area for an order screen. On start it loads the signed-in
 * user's info over the network and stores it both as the current passenger and as the user's own
 * identity (the mThis fields). Tapping the user or phone text opens PassengerChooseActivity with
 * the current values. The choice comes back as a PassengerEvent on the EventBus, which overwrites
 * the current fields; the label becomes R.string.benrenchengche when the phone matches the user's
 * own, or the chosen name otherwise. Other screens read the results through the getters.
 */
package com.quavivia.client.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.activities.PassengerChooseActivity;
import com.quavivia.client.order.event.PassengerEvent;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.UserInfoDto;
import com.ypy.eventbus.EventBus;

import java.util.List;

public class OrderUser extends Fragment {
	private AQuery aq;
	/**
	 * Current passenger values, starting as empty strings rather than null so the getters and the
	 * equals check in onEventMainThread work before the user-info request returns.
	 */
	private String mPassengerPhone = "";
	private String mPassengerName = "";
	
	/**
	 * The signed-in user's own phone and name as loaded by initData; onEventMainThread compares
	 * the current phone against mThisPassengerPhone to pick the label.
	 */
	private String mThisPassengerPhone = "";
	private String mThisPassengerName = "";

	/**
	 * Null until initData succeeds or an event supplies an area; it is passed to the chooser as an
	 * extra even while null.
	 */
	private String passenger_area=null;

	public String getPassenger_area() {
		return passenger_area;
	}

	public static final int RESULT_CODE_PASSENGER = 4;

	public String getPassenger_phone() {
		return mPassengerPhone;
	}

	public String getPassenger_name() {
		return mPassengerName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_frgm_user, container, false);
		// Guards against registering the same instance twice, since onDestroyView unregisters and
		// the view can be created again for the same fragment.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// AQuery is bound to the inflated view so aq.id lookups find this fragment's widgets;
		// initView, the request callback and the event handler all depend on aq being set here.
		aq = new AQuery(getActivity(), view);
		initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts here, after onViewCreated, so aq already exists when the request callback
		// updates the label.
		initData();
	}
	
	/**
	 * Lets the host discard a chosen passenger: it re-fetches the user's info, which on success
	 * restores the fields and the label to the user's own values.
	 */
	public void reset(){
		initData();
	}

	private void initView() {
		// Only when hosted under the id meeting_order_user_frgm is the container's height forced
		// to size_forty_four; the cast requires the container to sit in a LinearLayout.
		if (getId() == R.id.meeting_order_user_frgm) {
			int containerHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.size_forty_four);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) aq.id(R.id.container).getView().getLayoutParams();
			layoutParams.height = containerHeight;
		}

		aq.id(R.id.user_text).clicked(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				onOrderUserClick();
			}
		});
		aq.id(R.id.phone_text).clicked(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				onOrderUserClick();
			}
		});
	}

	private void initData() {
		AAClientProtocol.getUserInfoTask(aq, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
			@Override
			public void onSuccess(List<UserInfoDto> userInfoList) {
			}

			@Override
			public void onSuccess(UserInfoDto result) {
				// On success the user's own values become both the current passenger and the
				// reference identity, and the label reverts to R.string.benrenchengche.
				Dlogin dlogin = result.getPassenger_info();
				mPassengerPhone = dlogin.getPhone();
				mPassengerName = dlogin.getReal_name();
				mThisPassengerPhone=mPassengerPhone;
				mThisPassengerName=mPassengerName;
				aq.id(R.id.user_text).text(R.string.benrenchengche);
				passenger_area=dlogin.getArea();
			}

			@Override
			public void taskExcept(String errorP, int errorCode) {
				// Only server-reported task errors are shown, as a long toast; network failures
				// are ignored, so the fields keep their previous values.
				CommonUtil.toast(Toast.LENGTH_LONG, errorP);
			}

			@Override
			public void netExcept(String jsonError, int errorCode) {
			}

			@Override
			public void netStatus(boolean netIsOk, boolean taskIsSuc) {
			}
		});
	}

	public void onOrderUserClick() {
		// The current phone, name and area are passed so the chooser starts from the present
		// selection; the result comes back as a PassengerEvent, not as an activity result.
		Intent intent = new Intent(aq.getContext(), PassengerChooseActivity.class);
		intent.putExtra("passenger_area", passenger_area);
		intent.putExtra("passenger_phone", mPassengerPhone);
		intent.putExtra("passenger_name", mPassengerName);
		startActivity(intent);
		// Applies the slide-in for the new screen, with 0 meaning no exit animation for this one;
		// it has to follow startActivity.
		getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
	}

	/**
	 * A field is replaced only when the event supplies a non-empty value, so a partial event keeps
	 * the rest. The phone is updated first, so the label test uses the new phone: choosing the
	 * user's own phone with any name keeps R.string.benrenchengche, while a different phone shows
	 * the chosen name.
	 */
	public void onEventMainThread(PassengerEvent event) {
		if (event == null) {
			return;
		}
		// 手机
		if (!TextUtils.isEmpty(event.getPassenger_phone())) {
			mPassengerPhone = event.getPassenger_phone();
		}
		// 姓名
		if (!TextUtils.isEmpty(event.getPassenger())) {
			if(mThisPassengerPhone.equals(mPassengerPhone)){
				mPassengerName = event.getPassenger();
				aq.id(R.id.user_text).text(R.string.benrenchengche);
			}else{
				mPassengerName = event.getPassenger();
				aq.id(R.id.user_text).text(mPassengerName);
			}
		}
		// 地区
		if (!TextUtils.isEmpty(event.getPassenger_area())) {
			passenger_area = event.getPassenger_area();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so events stop arriving once the view is
		// gone.
		EventBus.getDefault().unregister(this);
	}

}
