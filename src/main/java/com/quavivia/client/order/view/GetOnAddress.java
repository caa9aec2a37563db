/*
 * Shows the pick-up address row and keeps its coordinates, street and accuracy, all set together
 * by setAddress. A tap on the address text is passed through NoDoubleClickListener to the
 * registered OnSelectAddress, which picks the address. aq is created in onViewCreated, so
 * setAddress and getAddress work only after the view exists. Unlike the drop-off row, it has no
 * recommendation popup.
 */
package com.quavivia.client.order.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.utils.NoDoubleClickListener;

//上车地址
public class GetOnAddress extends Fragment {

	public final static int RESULT_CODE_ADDRESS = 1;
	
	private AQuery aq;
	private OnSelectAddress mOnSelectAddress = null;
	/**
	 * The coordinate, street and accuracy fields stay empty strings until setAddress runs.
	 */
	private String get_on_longitude = "";         // 地址的经度
	private String get_on_latitude = "";         //地址的纬度
	private String get_on_street = "";           //地址的街道名称
	private String accurate = "";                //设置地址精准度
	
	
	public String getGet_on_longitude() {
		return get_on_longitude;
	}

	public String getGet_on_latitude() {
		return get_on_latitude;
	}

	public String getGet_on_street() {
		return get_on_street;
	}

	public String getAccurate() {
		return accurate;
	}

	public void setAccurate(String accurate) {
		this.accurate = accurate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.order_frgm_get_on_address_whole, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.aq = new AQuery(getActivity(), view);
		initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initView() {
		// These are two separate checks: the meeting container gets the size_forty_four row
		// height, and the half-day rental and car rental containers get the underline background.
		if (getId() == R.id.meeting_get_on_address_frgm) {
			int height = getActivity().getResources()
					.getDimensionPixelSize(R.dimen.size_forty_four);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) aq
					.id(R.id.container).getView().getLayoutParams();
			params.height = height;
		}
		if (getId() == R.id.halfdayrent_get_on_address_frgm
				|| getId() == R.id.carrental_get_on_address_frgm) {
			((AQuery) aq.id(R.id.contents))
					.background(R.drawable.underline_bg_ext);
		}
		((AQuery) aq.id(R.id.get_on_address_text))
				.clicked(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						onGetOnAddressClick();
					}
				});
	}

	private void initData() {
	}

	public void setOnSelectAddress(OnSelectAddress pOnSelectAddress) {
		mOnSelectAddress = pOnSelectAddress;
	}

	//上车点地址点击事件
	public void onGetOnAddressClick() {
   	 // Without a registered listener a tap does nothing.
   	 if (mOnSelectAddress != null) {
   		mOnSelectAddress.onSelectAddress();
   	 		}
   }

	public void setAddress(String address, String street, String pAccurate,
			String pOn_longitude, String pOn_latitude) {
		// The street falls back to the address, so street null with address "Y Street" stores "Y
		// Street" as the street.
		if (TextUtils.isEmpty(street)) {
			street = address;
		}
		get_on_longitude = pOn_longitude;
		get_on_latitude = pOn_latitude;
		get_on_street = street;
		// The accuracy is replaced with each address; setAccurate can change it alone later
		// without touching the coordinates.
		accurate = pAccurate;
		((AQuery) aq.id(R.id.get_on_address_text)).text(address);
	}

	public String getAddress() {
        // Reads the text shown on screen, which may differ from the stored street.
        return aq.id(R.id.get_on_address_text).getText().toString();
		}
}
