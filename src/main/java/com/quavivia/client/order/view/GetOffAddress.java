/*
 * Shows the drop-off address row and keeps its coordinates, street and accuracy, which are set
 * together by setAddress. A tap on the address text is passed on to OnSelectAddress, which picks
 * the address. getRecommendAddress asks the server for a recommended place matching the typed
 * text. On a usable reply it stores the DTO and has Distance compare the recommended point with
 * the given point. OnCalculateRouteSuccess then shows a popup under the address text when up_100
 * is true. Choosing the popup hands the stored DTO to SelectRecommendAddressListener.
 * recommendAddressDto is shared by the network callback, the route callback and the popup. It is
 * cleared by a new lookup, a selection or recommenddeAddressDismiss.
 */
package com.quavivia.client.order.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import client.xfzd.com.freamworklibs.map.MapFactory;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.RecommendAddressDto;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.callback.SelectRecommendAddressListener;
import com.quavivia.client.order.utils.Distance;
import com.quavivia.client.order.utils.NoDoubleClickListener;

import java.util.List;

public class GetOffAddress extends Fragment implements Distance.OnCalculateRouteSuccess{

	private AQuery aq;
	private View view;
	private OnSelectAddress mOnSelectAddress = null;
	/**
	 * The coordinate, street and accuracy fields stay empty strings until setAddress runs.
	 */
	private String get_off_longitude = "";         // 地址的经度
	private String get_off_latitude = "";         //地址的纬度
	private String get_off_street = "";           //地址的街道名称
	private String accurate = "";                //设置地址精准度
	/**
	 * The last recommendation that passed the city-code check; OnCalculateRouteSuccess and the
	 * popup read it later.
	 */
	private RecommendAddressDto recommendAddressDto;   //推荐地
    private PopupWindow mPopupWindow;              //弹窗
	private SelectRecommendAddressListener  selectRecommendAddressListener;



    public String getGet_off_longitude() {

		return get_off_longitude;
	}

	public String getGet_off_latitude() {
		return get_off_latitude;
	}

	public String getGet_off_street() {
		return get_off_street;
	}

	public String getAccurate() {
		return accurate;
	}

	public void setAccurate(String accurate) {
		this.accurate = accurate;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.order_frgm_get_off_address_whole, container, false);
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
		// The layout depends on which container holds the fragment: in the meeting container the
		// row height becomes size_forty_four; in any other container the contents get the
		// underline background instead.
		if (R.id.meeting_get_off_address_frgm == getId()) {
			int height = getActivity().getResources()
					.getDimensionPixelSize(R.dimen.size_forty_four);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) aq
					.id(R.id.container).getView().getLayoutParams();
			params.height = height;
		} else {
			((AQuery) aq.id(R.id.contents))
					.background(R.drawable.underline_bg_ext);
		}
		((AQuery) aq.id(R.id.get_off_address_text))
				.clicked(new NoDoubleClickListener() {
					@Override
					public void onNoDoubleClick(View view) {
						onGetOffAddressClick();
					}
				});

	}

    /**
     * 下车地址的推荐地消失
     */
	public void  recommenddeAddressDismiss(){
		if (mPopupWindow != null){
			mPopupWindow.dismiss();
		}
        // Clears the stored recommendation as well as closing the popup, so a later selection
        // cannot pass on an old DTO.
        recommendAddressDto = null;
	}


	private void initData() {
	}

	public void setOnSelectAddress(OnSelectAddress pOnSelectAddress) {
		mOnSelectAddress = pOnSelectAddress;
	}

    /**
     * 推荐地弹窗事件监听
     * @param selectRecommendAddressListener
     */
	public void setSelectRecommendAddressListener(SelectRecommendAddressListener selectRecommendAddressListener) {
		this.selectRecommendAddressListener = selectRecommendAddressListener;

	}

	public void setAddress(String address, String street, String pAccurate,
			String pOff_longitude, String pOff_latitude) {
		// The street falls back to the full address, so street "" with address "X Road" stores "X
		// Road" as the street.
		if (TextUtils.isEmpty(street)) {
			street = address;
		}
		get_off_longitude = pOff_longitude;
		get_off_latitude = pOff_latitude;
		get_off_street = street;
		accurate = pAccurate;
		((AQuery) aq.id(R.id.get_off_address_text)).text(address);
		// A non-empty address counts as a choice, so any open recommendation popup is closed.
		if (!TextUtils.isEmpty(address)){
			if (mPopupWindow != null){
			    mPopupWindow.dismiss();
			}

		}
	}

	public void onGetOffAddressClick() {
   	 if (mOnSelectAddress != null) {
   		mOnSelectAddress.onSelectAddress();
   	 	}
   }

	public String getAddress() {
        // Returns the displayed address text, not the stored street.
        return aq.id(R.id.get_off_address_text).getText().toString();
		}

    /**
     * 输入地址联想出推荐地
     */
	public void getRecommendAddress(final String pType, String address,final double latitude, final double longitude, String area, String city) {
		 // An empty query returns at once, without closing an open popup or clearing the stored
		 // recommendation.
		 if (TextUtils.isEmpty(address)){
			return;
		}
		 
		   // The previous popup and DTO are cleared before the new request is sent.
		   if (mPopupWindow != null) {
			   mPopupWindow.dismiss();
		   }
		 
	    recommendAddressDto = null;
	    HttpCallBack<RecommendAddressDto> httpCallBack = new HttpCallBack<RecommendAddressDto>() {

				// Network-status, error and list callbacks are empty, so a failed lookup shows
				// nothing and leaves recommendAddressDto null.
				@Override
				public void netStatus(boolean arg0, boolean arg1) {
				
				}

				@Override
				public void taskExcept(String arg0, int arg1) {
					
				}

				@Override
				public void netExcept(String arg0, int arg1) {
					
				}

				@Override
				public void onSuccess(List<RecommendAddressDto> arg0) {
					
				}

				@Override
				public void onSuccess(RecommendAddressDto pDto) {
				
					if (pDto != null){
						    // A reply without a city code is treated as having no recommendation
						    // and is ignored.
						    if (!TextUtils.isEmpty(pDto.getCity_code())){
                                // Despite the local names, the first value parsed is the DTO's
                                // latitude and the second its longitude, so both get calls receive
                                // latitude first and then longitude.
                                String i_longitude = pDto.getLatitude();  //推荐地址纬度
                                String j_latitude = pDto.getLongitude(); //推荐地址经度

                                // parseDouble throws if either string is not a number, which ends
                                // the callback before the DTO is stored.
                                double recommendLongitude = Double.parseDouble(i_longitude);
                                double recommendLatitude = Double.parseDouble(j_latitude);

                                recommendAddressDto = pDto;

							    // The route listener is set on the Distance instance for pType
							    // before the distance request is made.
							    Distance.getInstance(getActivity(), pType).setOnCalculateRouteSuccess(GetOffAddress.this);

                                Distance.GetDistance(MapFactory.GenerateNaviLatLng(pType).get(recommendLongitude , recommendLatitude),
                                        MapFactory.GenerateNaviLatLng(pType).get(latitude, longitude));

							}
 							
					}
					
				}
			};
		
			AAClientProtocol.getRecommendAddress(aq, RecommendAddressDto.class,
				address, area, city, httpCallBack);
		
	}

	@Override
	public void OnCalculateRouteSuccess(boolean up_100) {
		// When up_100 is false no popup appears, but the DTO stays stored.
		if (up_100){
			showRecommendPopupWindow(recommendAddressDto.getAddress_name());
		}
	}



	/**
	 * 显示推荐地弹窗
	 * @param name   推荐地名称
	 */
	private void showRecommendPopupWindow(String name) {
		// 获取自定义布局文件的视图
		LayoutInflater inflater = LayoutInflater.from(aq.getContext());
		View popupWindow = inflater.inflate(R.layout.layout_recommend_popuwindow, null);
		 // Each call builds a new PopupWindow and replaces the reference; the earlier one is
		 // closed in getRecommendAddress and setAddress.
		 mPopupWindow = new PopupWindow(popupWindow, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(34));
        TextView addressneme = (TextView) popupWindow.findViewById(R.id.tv_recommendde_address);

		addressneme.setText(name);
		// The popup is anchored just below the address text.
		mPopupWindow.showAsDropDown(aq.id(R.id.get_off_address_text).getView());
		addressneme.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 将推荐地址传出来
				if (selectRecommendAddressListener != null) {
                    selectRecommendAddressListener.onSelectRecommendAddress(recommendAddressDto);
                }
				// Selecting the recommendation closes the popup and clears the DTO after passing
				// it on, so it can be taken only once.
				mPopupWindow.dismiss();
				recommendAddressDto = null;
			}
		});

		ImageView imageButton = (ImageView) popupWindow.findViewById(R.id.close_recommendde_address);

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The close button only dismisses the popup; the DTO stays stored until the next
				// lookup or reset.
				mPopupWindow.dismiss();
			}

		});

	}
}
