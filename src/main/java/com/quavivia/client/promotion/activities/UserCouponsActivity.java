/*
 * Shows the user's coupons in two tabs, usable and expired, each fetched from the server through
 * AAClientProtocol with tag "1" or "2". The adapter is bound once to couponsList. Every tab switch
 * or response refills that one list from a per-tab cache (couponsUsefulList, couponsUnusefulList)
 * and then calls notifyDataSetChanged. coupon_list_status records the current tab.
 * Pull-to-refresh, the error-text link, response handling and coupon exchange events all read it
 * to decide which tag to fetch and which cache to fill. Two pull-to-refresh lists share the
 * screen: lv_coupons for coupons and lv_coupons_empty for the empty state, with ll_error shown
 * when a request fails.
 */
package com.quavivia.client.promotion.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.view.BaseDialog;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.adapter.NoCouponsAdapter;
import com.quavivia.client.promotion.adapter.UserCouponsAdapter;
import com.quavivia.client.promotion.bean.AllCouponDto;
import com.quavivia.client.promotion.bean.AllCouponListDto;
import com.quavivia.client.promotion.event.CouponExchangeEvent;
import com.quavivia.client.user.activities.SetUserPhoneActivity;
import com.quavivia.client.view.weibo.ShareActivity;
import com.quavivia.client.utils.SomeLimit;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券页
 *
 */

public class UserCouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	/**
	 * Bound in initData to couponsList, so content changes go through couponsList in place,
	 * followed by notifyDataSetChanged.
	 */
	private CommonAdapter<AllCouponDto> adapter;
	
	/**
	 * Values stored in coupon_list_status; wherever a fetch is made, usable maps to request tag
	 * "1" and expired maps to tag "2".
	 */
	private final int COUPONS_USEFULE = 0;
	private final int COUPONS_UNUSEFULE = 1;
	
	/**
	 * Starts at COUPONS_USEFULE, which matches the first fetch with tag "1" in initData.
	 */
	private int coupon_list_status = 0;
	
	/**
	 * Set from the last successful response for a tab, so switching back to a tab known to be
	 * empty shows the empty view without a new request; onEventMainThread resets the usable flag
	 * to force a refetch.
	 */
	private boolean COUPONS_USEFUL_EMPTY = false;//记录可用优惠券是否为空
	private boolean COUPONS_UNUSEFULE_EMPTY = false;//记录过期优惠券是否为空
	
	/**
	 * Forces a fetch on the first visit to the expired tab, then clears itself so later visits
	 * reuse couponsUnusefulList when it has entries.
	 */
	private boolean is_first_click = true;//记录是否是第一次点击过期优惠券
	
	/**
	 * The adapter's backing list; it holds a copy of whichever per-tab cache is on screen and is
	 * emptied when a request fails.
	 */
	private List<AllCouponDto> couponsList = new ArrayList<AllCouponDto>();
	
	/**
	 * Cache of the last non-empty usable response; onSuccess assigns the response's own list
	 * object to it directly.
	 */
	private List<AllCouponDto> couponsUsefulList = new ArrayList<AllCouponDto>();//可用的优惠列表
	
	/**
	 * Same role as couponsUsefulList, for the expired tab.
	 */
	private List<AllCouponDto> couponsUnusefulList = new ArrayList<AllCouponDto>();//不可用的优惠列表
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.promotion_act_usercoupon);
	}
	
	@Override
	protected void initView() {
		// AQuery's clicked(this, "onClick") looks up the named method on the handler object, so
		// onClick must stay public, keep this name and keep its single View parameter.
		aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").getImageView()
				.setImageResource(R.mipmap.back_icon);
		aQuery.id(R.id.common_text_right).text(getString(R.string.exchange_coupon)).textSize(14).clicked(this, "onClick");
		
		aQuery.id(R.id.btn_can_use_coupon).clicked(this, "onClick");
		aQuery.id(R.id.btn_over_time_coupon).clicked(this, "onClick");
		
		// Configures lv_coupons_empty; its full-height header is added later, once that list has
		// been laid out.
		initCouponsEmptyView();
		
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) aQuery.id(R.id.lv_coupons).getView();
		
		// onItemClick relies on the footer added below being reached at position
		// couponsList.size().
		mPullRefreshListView.setOnItemClickListener(this);
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.getLoadingLayoutProxy()
			.setRefreshingLabel(getResources().getString(R.string.refreshing));
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pulling refetches the current tab, with tag "1" for usable and "2" for expired; the
		// spinner is stopped by onRefreshComplete in getCouponsList's callbacks.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(coupon_list_status==COUPONS_USEFULE){
					getCouponsList("1");
				}else {
					getCouponsList("2");
				}
			}
		});		
		TextView footerView = (TextView) View.inflate(this, R.layout.coupon_item_footer, null);
		// The footer text is built from two string resources, with the second wrapped in a font
		// tag so Html.fromHtml colours it differently.
		footerView.setText(Html.fromHtml(getResources()
				.getString(R.string.coupon_footer_content_pre)
				+ "<font color=\"#1577cc\">"
				+ getResources().getString(R.string.coupon_footer_content_after)
				+ "</font>"));
		mPullRefreshListView.getRefreshableView().addFooterView(footerView);
		// A transparent selector, so tapped rows show no highlight.
		mPullRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
		// Only characters 6 to 10 of this message become clickable; if the string resource or a
		// translation changes, these offsets must still fall inside the text, or setSpan throws.
		SpannableStringBuilder errorText = new SpannableStringBuilder(getString(R.string.net_error_click_again));
		errorText.setSpan(new ClickableSpan() {
			// Draws the clickable part in the link colour on a white background, without an
			// underline.
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(getResources().getColor(R.color.blue_1577cc));
				ds.bgColor = getResources().getColor(R.color.white);
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				if(coupon_list_status==COUPONS_USEFULE){
					getCouponsList("1");
				}else {
					getCouponsList("2");
				}
			}
		}, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		aQuery.id(R.id.tv_error_content).getTextView().setText(errorText);
		// LinkMovementMethod is what delivers taps to the ClickableSpan; without it the text would
		// not react.
		aQuery.id(R.id.tv_error_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void initData() {
		adapter = new UserCouponsAdapter(this, R.layout.item_user_coupon, couponsList);
		
		PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) aQuery.id(R.id.lv_coupons).getView();
		
		mPullRefreshListView.setAdapter(adapter);
		// The first request uses tag "1" because coupon_list_status starts at COUPONS_USEFULE.
		getCouponsList("1");
	}
	
	/**
	 * Fetches one tab's coupons, passing tag straight to the request. Results are filed by
	 * coupon_list_status as read when the callback runs; tag only decides whether ids are saved to
	 * ShareFavors. Success and both failure paths dismiss the loading dialog and call
	 * onRefreshComplete on both lists, because either list may be the one the user pulled.
	 */
	private void getCouponsList(final String tag){
		loadingDialogShow(false);
		AAClientProtocol.getAllCouponPassengerTask(aQuery, AllCouponListDto.class, tag, new HttpCallBack<AllCouponListDto>() {
			@Override
			public void onSuccess(AllCouponListDto connectionClass) {
				loadingDialogDismiss();
				List<AllCouponDto> couponList = connectionClass.getCoupon_list();
				// A null or empty list counts as an empty tab. Only a non-empty list replaces
				// couponsList, so old rows stay in it while the empty view is shown.
				if(couponList != null && couponList.size() > 0){
					couponsList.clear();
					if (coupon_list_status==COUPONS_USEFULE) {
						COUPONS_USEFUL_EMPTY = false;
						aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(true);
						aQuery.id(R.id.line_can_use_coupon).getView().setSelected(true);
						
						aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(false);
						aQuery.id(R.id.line_over_time_coupon).getView().setSelected(false);
						// The cache keeps a reference to the response list, while couponsList
						// receives the entries through addAll.
						couponsUsefulList = connectionClass.getCoupon_list();
						couponsList.addAll(couponsUsefulList);
					}else {
						COUPONS_UNUSEFULE_EMPTY = false;
						aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(false);
						aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(true);
						aQuery.id(R.id.line_can_use_coupon).getView().setSelected(false);
						aQuery.id(R.id.line_over_time_coupon).getView().setSelected(true);
						couponsUnusefulList = connectionClass.getCoupon_list();
						couponsList.addAll(couponsUnusefulList);
					}
					aQuery.id(R.id.lv_coupons).visibility(View.VISIBLE);
					aQuery.id(R.id.lv_coupons_empty).visibility(View.INVISIBLE);
					aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
				}else {
					aQuery.id(R.id.lv_coupons).visibility(View.INVISIBLE);
					aQuery.id(R.id.lv_coupons_empty).visibility(View.VISIBLE);
					if (coupon_list_status==COUPONS_USEFULE) {
						COUPONS_USEFUL_EMPTY = true;
						// Clearing the cache along with setting the flag means a later tap on this
						// tab shows the empty view from the flag, without refetching.
						couponsUsefulList.clear();
						aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(true);
						aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(false);
						aQuery.id(R.id.line_can_use_coupon).getView().setSelected(true);
						aQuery.id(R.id.line_over_time_coupon).getView().setSelected(false);
					}else {
						COUPONS_UNUSEFULE_EMPTY = true;
						couponsUnusefulList.clear();
						aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(false);
						aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(true);
						aQuery.id(R.id.line_can_use_coupon).getView().setSelected(false);
						aQuery.id(R.id.line_over_time_coupon).getView().setSelected(true);
					}
				}
				// Only usable-coupon fetches update the stored ids. For example, ids 12 and 40
				// give ",12,40", with a leading comma, and an empty result stores an empty string.
				// Both cases set the COUPONS_RE entry to "0". Each key is the ShareFavors value
				// for "phone" followed by the suffix, so every phone value has its own entries.
				if("1".equals(tag)){
					if(couponList != null && couponList.size() > 0){
						StringBuilder sb = new StringBuilder();
						for(AllCouponDto couponTmp : couponList){
							sb.append(",");
							sb.append(couponTmp.getId());
						}
						ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone")+"COUPONS", sb.toString());
						ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone")+"COUPONS_RE", "0");
					}else {
						ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone")+"COUPONS", "");
						ShareFavors.getInstance().put(ShareFavors.getInstance().getDecrypt("phone")+"COUPONS_RE", "0");
					}
				}
				adapter.notifyDataSetChanged();
				((PullToRefreshListView) aQuery.id(R.id.lv_coupons).getView()).onRefreshComplete();
				((PullToRefreshListView) aQuery.id(R.id.lv_coupons_empty).getView()).onRefreshComplete();
			}
			
			@Override
			public void onSuccess(List<AllCouponListDto> connectionClass) {
			}
			
			@Override
			public void netStatus(boolean isConnected, boolean isValidate) {
			}
			
			// A failure reported by the server shows its message and the error area. It empties
			// couponsList and the current tab's cache but leaves the empty flags unchanged, so
			// switching back to this tab sends a new fetch unless its flag was already true.
			@Override
			public void taskExcept(String message, int errorCode) {
				loadingDialogDismiss();
				Toast.makeText(UserCouponsActivity.this, message, Toast.LENGTH_SHORT).show();
				aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
				aQuery.id(R.id.lv_coupons).visibility(View.INVISIBLE);
				aQuery.id(R.id.lv_coupons_empty).visibility(View.INVISIBLE);
				couponsList.clear();
				if (coupon_list_status==COUPONS_USEFULE) {
					couponsUsefulList.clear();
					aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(true);
					aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(false);
					aQuery.id(R.id.line_can_use_coupon).getView().setSelected(true);
					aQuery.id(R.id.line_over_time_coupon).getView().setSelected(false);
				}else {
					couponsUnusefulList.clear();
					aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(false);
					aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(true);
					aQuery.id(R.id.line_can_use_coupon).getView().setSelected(false);
					aQuery.id(R.id.line_over_time_coupon).getView().setSelected(true);
				}
				adapter.notifyDataSetChanged();
				((PullToRefreshListView) aQuery.id(R.id.lv_coupons).getView()).onRefreshComplete();
				((PullToRefreshListView) aQuery.id(R.id.lv_coupons_empty).getView()).onRefreshComplete();
			}
			
			// Same handling as taskExcept, except that the toast shows the generic network-error
			// string instead of a server message.
			@Override
			public void netExcept(String message, int errorCode) {
				loadingDialogDismiss();
			    Toast.makeText(UserCouponsActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
				aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
				aQuery.id(R.id.lv_coupons).visibility(View.INVISIBLE);
				aQuery.id(R.id.lv_coupons_empty).visibility(View.INVISIBLE);
				couponsList.clear();
				if (coupon_list_status==COUPONS_USEFULE) {
					couponsUsefulList.clear();
					aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(true);
					aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(false);
					aQuery.id(R.id.line_can_use_coupon).getView().setSelected(true);
					aQuery.id(R.id.line_over_time_coupon).getView().setSelected(false);
				}else {
					couponsUnusefulList.clear();
					aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(false);
					aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(true);
					aQuery.id(R.id.line_can_use_coupon).getView().setSelected(false);
					aQuery.id(R.id.line_over_time_coupon).getView().setSelected(true);
				}
				adapter.notifyDataSetChanged();
				((PullToRefreshListView) aQuery.id(R.id.lv_coupons).getView()).onRefreshComplete();
				((PullToRefreshListView) aQuery.id(R.id.lv_coupons_empty).getView()).onRefreshComplete();
			}
		});
	}
	
	/**
	 * Button点击处理
	 */
	public void onClick(View v) {
		// Each tab button first sets the selected state, so the highlight follows the tap before
		// any response arrives. It then chooses between the empty view, the cache and a new
		// request.
		switch (v.getId()) {
		case R.id.common_btn_exit:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			break;
		case R.id.common_text_right:
			//跳转到优惠券兑换界面
			startActivity(new Intent(this, CouponExchangeActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		case R.id.btn_can_use_coupon:
			coupon_list_status = COUPONS_USEFULE;
			aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(true);
			aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(false);
			aQuery.id(R.id.line_can_use_coupon).getView().setSelected(true);
			aQuery.id(R.id.line_over_time_coupon).getView().setSelected(false);
			// For example, a usable response with no coupons sets COUPONS_USEFUL_EMPTY, so tapping
			// this tab later only swaps in the empty view and sends no request.
			if (COUPONS_USEFUL_EMPTY) {
				aQuery.id(R.id.lv_coupons).visibility(View.INVISIBLE);
				aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
				aQuery.id(R.id.lv_coupons_empty).visibility(View.VISIBLE);
			}else {
				if (couponsUsefulList.size()>0) {
					couponsList.clear();
					couponsList.addAll(couponsUsefulList);
					adapter.notifyDataSetChanged();
					aQuery.id(R.id.lv_coupons).visibility(View.VISIBLE);
					aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
					aQuery.id(R.id.lv_coupons_empty).visibility(View.INVISIBLE);
				}else {
					// Reached when the cache was cleared by a failed request or by
					// onEventMainThread.
					getCouponsList("1");
				}
			}
			break;
		case R.id.btn_over_time_coupon:
			coupon_list_status = COUPONS_UNUSEFULE;
			aQuery.id(R.id.btn_can_use_coupon).getView().setSelected(false);
			aQuery.id(R.id.btn_over_time_coupon).getView().setSelected(true);
			aQuery.id(R.id.line_can_use_coupon).getView().setSelected(false);
			aQuery.id(R.id.line_over_time_coupon).getView().setSelected(true);
			// Emptied before the branch; on the fetching path, rows reappear once the response
			// refills the list.
			couponsList.clear();
			if (COUPONS_UNUSEFULE_EMPTY) {
				aQuery.id(R.id.lv_coupons).visibility(View.INVISIBLE);
				aQuery.id(R.id.lv_coupons_empty).visibility(View.VISIBLE);
			}else {
				aQuery.id(R.id.lv_coupons).visibility(View.VISIBLE);
				aQuery.id(R.id.lv_coupons_empty).visibility(View.INVISIBLE);
				// On the first visit the list is shown and request "2" is sent. Later visits use
				// couponsUnusefulList when it has entries and fetch again otherwise.
				if (is_first_click) {
					is_first_click = false;
					aQuery.id(R.id.lv_coupons).visibility(View.VISIBLE);
					aQuery.id(R.id.lv_coupons_empty).visibility(View.INVISIBLE);
					aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
					getCouponsList("2");
				}else {
					if (couponsUnusefulList.size()>0) {
						aQuery.id(R.id.lv_coupons).visibility(View.VISIBLE);
						aQuery.id(R.id.lv_coupons_empty).visibility(View.INVISIBLE);
						aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
						couponsList.clear();
						couponsList.addAll(couponsUnusefulList);
						adapter.notifyDataSetChanged();
					}else {
						getCouponsList("2");
					}
				}
			}
			break;
		// The invite button lives in the empty-state header and is wired to this method in
		// initCouponsEmptyView.
		case R.id.btn_coupon_empty_invite:
			enterShareActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer sits right after the last coupon, so its position equals couponsList.size()
		// and opens the share dialog. Other positions index couponsList directly; putExtra
		// requires AllCouponDto to be Serializable or Parcelable.
		if(position == couponsList.size()){
			showShareDialog();
		}else {
			Intent intent = new Intent(UserCouponsActivity.this, CouponDetailActivity.class);
			intent.putExtra("allCouponDto", couponsList.get(position));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}
	
    private void enterShareActivity(){
    	// Logged-in users go to sharing. Everyone else is sent to SetUserPhoneActivity, which
    	// slides in from the bottom.
    	if(SomeLimit.isLogin()){
	    	startActivity(new Intent(this, ShareActivity.class));
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else{
			startActivity(new Intent(this, SetUserPhoneActivity.class));
			overridePendingTransition(R.anim.slide_in_from_bottom, 0);
		}
    }
	
	private void showShareDialog(){
		// A new dialog is built on every call; its button dismisses the dialog before calling
		// enterShareActivity.
		final BaseDialog shareDialog = new BaseDialog(this);
		View view = View.inflate(aQuery.getContext(), R.layout.diaolog_usercouponsactivity_share, null);
		AQuery aq = new AQuery(view);
		
		// Same text as the empty-state header, with the middle string wrapped in a font tag for
		// colour.
		String content = getResources().getString(R.string.coupon_empty_line2) + "<br>" +
                getResources().getString(R.string.coupon_empty_line3_pre) + "<font color=\"#fd5623\">" + getResources().getString(R.string.coupon_empty_line3_mid) + "</font>"+ getResources().getString(R.string.coupon_empty_line3_complete) ;
		aq.id(R.id.dialog_tv_coupon_share).text(Html.fromHtml(content));
		aq.id(R.id.dialog_btn_coupon_share).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
				enterShareActivity();
			}
		});
		shareDialog.setContentView(view);
		shareDialog.show();
	}

	private void initCouponsEmptyView(){
		// lv_coupons_empty shows one full-height header instead of rows, so the empty state can
		// still be pulled to refresh.
		final PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) aQuery.id(R.id.lv_coupons_empty).getView();
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.getLoadingLayoutProxy()
			.setRefreshingLabel(getResources().getString(R.string.refreshing));
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(coupon_list_status==COUPONS_USEFULE){
					getCouponsList("1");
				}else {
					getCouponsList("2");
				}
			}
		});
		mPullRefreshListView.getRefreshableView().setSelector(new ColorDrawable(0));
		
		// The empty header fills the list, so it is added once the list has been measured
		mPullRefreshListView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once because global layout fires on every layout pass, and keeping
				// the listener would add another header each time.
				mPullRefreshListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				View header = View.inflate(UserCouponsActivity.this, R.layout.coupon_empty_header, null);
				AQuery header_aq = new AQuery(header);
				// Routes the invite button to onClick through AQuery's name lookup, like the
				// toolbar buttons.
				header_aq.id(R.id.btn_coupon_empty_invite).clicked(UserCouponsActivity.this, "onClick");
				
				String errorContent = getResources().getString(R.string.coupon_empty_line2) + "<br>" +
                        getResources().getString(R.string.coupon_empty_line3_pre) + "<font color=\"#fd5623\">" + getResources().getString(R.string.coupon_empty_line3_mid) + "</font>"+ getResources().getString(R.string.coupon_empty_line3_complete) ;
				
				header_aq.id(R.id.tv_empty_content).text(Html.fromHtml(errorContent));
				
				// The height is taken from the measured list, which is why this code waits for
				// layout; before layout, getHeight() returns 0.
				header.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, mPullRefreshListView.getHeight()));
				((ListView)mPullRefreshListView.getRefreshableView()).addHeaderView(header);
			    
				// The adapter is set after addHeaderView, the order that older ListView versions
				// require for headers.
				mPullRefreshListView.setAdapter(new NoCouponsAdapter());
			}
		});
	}
	
	/**
	 * On the usable tab, a CouponExchangeEvent triggers an immediate refetch with tag "1". On the
	 * expired tab, it drops the usable cache and clears COUPONS_USEFUL_EMPTY, so the next tap on
	 * the usable tab reaches getCouponsList("1") and does not reuse the old state.
	 */
	public void onEventMainThread(CouponExchangeEvent event){
		if(coupon_list_status==COUPONS_USEFULE){
			getCouponsList("1");
		}else {
			couponsUsefulList.clear();
			COUPONS_USEFUL_EMPTY = false;
		}
	}
}
