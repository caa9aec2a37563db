/*
 * Builds a rental-car booking screen whose pickup address, time, passenger and order options live
 * in child fragments, and sends the order. The view is inflated and registered on EventBus, then
 * initView looks up the child fragments and wires their callbacks. A city arrives through
 * CityEvent or activate(); initInputData then loads that city's type-8 service config from
 * ShareFavors, falls back to another city if none exists, and refills the inputs. Submit validates
 * the inputs, disables itself, asks OrderViewDialogFragment to confirm, and submitOrder sends a
 * bundle through SendOrder. The response either opens order tracking or is routed by error code to
 * a dialog, and every path ends with submit enabled again.
 */
package com.quavivia.client.order.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.common.beans.CityServiceDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.CarRentalActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.callback.OnActivate;
import com.quavivia.client.order.callback.OnGetTime;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.event.CityEvent;
import com.quavivia.client.order.event.ResetTime;
import com.quavivia.client.order.event.ResponseCityEvent;
import com.quavivia.client.order.event.TimeEvent;
import com.quavivia.client.order.utils.AMapUtil;
import com.quavivia.client.order.utils.GetCurrentAddress;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.SendOrder;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.seting.activities.ChooseAddressActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

/**
 * 包车
 */
public class CarRental extends Fragment implements OnActivate {
	/**
	 * Request code for the OrderTrackingActivity started after a successful order;
	 * onActivityResult compares it and finishes the host activity when the result is 8080.
	 */
	public static final int REQUEST_CODE_CAR = 5001;
	/**
	 * Bound to the root view in onViewCreated, so it is null before that; all view lookups, toasts
	 * and dialog contexts go through it.
	 */
	private AQuery aq;
	/**
	 * Null until the first city reaches initInputData, which may replace the requested code with a
	 * fallback city; the address chooser, the confirm dialog and submitOrderFragment all read it.
	 */
	private String mCityCode;
	private String mCityName;
	/**
	 * The child fragments below are found by getFragment in initView and are null before it, which
	 * is why initInputData and reset check them.
	 */
	private OrderDateTime mOrderDateTime;
	private SubmitOrderFragment submitOrderFragment;
	private GetOnAddress mGetOnAddress;
	private OrderUser mOrderUser;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returned unattached (attachToRoot false), as a Fragment's view must be.
		View root = inflater.inflate(R.layout.order_frgm_car_rental, container,
				false);

		// setUserVisibleHint can run first and register already; the check keeps this fragment
		// from being registered twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Must exist before initView, which uses aq to reach the submit button.
		aq = new AQuery(getActivity(), view);

		initView();
	}

	private void initView() {
		submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.carrental_submit_order_frgm);
		// setUserVisibleHint may have run while submitOrderFragment was still null and skipped it,
		// so the child's EventBus registration is brought in line with the current hint here.
		if(getUserVisibleHint()){
			submitOrderFragment.registerEventBus();
		}else{
			submitOrderFragment.unRegisterEventBus();
		}
		// On first creation mCityCode is usually still null here; initInputData passes the real
		// code later.
		submitOrderFragment.setCityCode(mCityCode);
		submitOrderFragment.setButtonStatus(false);
		mGetOnAddress = (GetOnAddress) getFragment(R.id.carrental_get_on_address_frgm);
		mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {

			@Override
			public void onSelectAddress() {
				Intent intent = new Intent(aq.getContext(),
						ChooseAddressActivity.class);
				// Same value the AddressEvent handler below accepts, so the address picked there
				// comes back as the pickup address.
				intent.putExtra("ACT_TAG", 1004);
				// Latitude and longitude are only sent once a pickup coordinate exists; on the
				// first pick the chooser gets neither. AMapUtil.getDouble converts the stored
				// strings.
				if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())) {
					intent.putExtra("LAT",
							AMapUtil.getDouble(mGetOnAddress
									.getGet_on_latitude()));
				}
				if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
					intent.putExtra("LNG",
							AMapUtil.getDouble(mGetOnAddress
									.getGet_on_longitude()));
				}
				intent.putExtra("CITY_CODE", mCityCode);
				intent.putExtra("CITY_NAME", mCityName);
				// No result is requested; the chosen address returns as an AddressEvent on the
				// EventBus.
				startActivity(intent);
				((BaseActivity) getActivity()).overridePendingTransition(
						R.anim.slide_in_from_bottom, 0);
			}
		});

		mOrderDateTime = (OrderDateTime) getFragment(R.id.carrental_get_on_time_frgm);

		mOrderUser = (OrderUser) getFragment(R.id.carrental_order_user_frgm);

		aq.id(R.id.submit).clicked(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				// Checks run in order and the first failure shows its toast and stops: network,
				// rule id, booking time, pickup street plus coordinates, passenger area plus
				// phone, then the stored position.
				if (!SystemInfoUtil.isNetworkAvailable()) {
					((BaseActivity) getActivity()).toastShow(aq.getContext(),
							R.string.network_unable);
					return;
				}

				if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
					((BaseActivity) getActivity()).toastShow(aq.getContext(),
							R.string.ruleidisnull);
					return;
				}

				if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
					((BaseActivity) getActivity()).toastShow(aq.getContext(),
							R.string.timeisnull);
					return;
				}

				if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())
						|| TextUtils.isEmpty(mGetOnAddress
								.getGet_on_latitude())
						|| TextUtils.isEmpty(mGetOnAddress
								.getGet_on_longitude())) {
					((BaseActivity) getActivity()).toastShow(aq.getContext(),
							R.string.getonaddressisnull);
					return;
				}
				if (TextUtils.isEmpty(mOrderUser.getPassenger_area())
						|| TextUtils
								.isEmpty(mOrderUser.getPassenger_phone())) {
					((BaseActivity) getActivity()).toastShow(aq.getContext(),
							R.string.passengerisnull);
					return;
				}
				// This reads the "lng"/"lat" entries in ShareFavors, not the pickup fields, so a
				// missing stored position blocks the order even when a pickup was chosen.
				if (TextUtils.isEmpty(ShareFavors.getInstance().get(
						"lng"))
						|| TextUtils.isEmpty(ShareFavors.getInstance().get(
								"lat"))) {
					((BaseActivity) getActivity()).toastShow(aq.getContext(),
							R.string.passengeraddressisnull);
					return;
				}

				// Disabled before the confirm dialog so a second tap cannot start another check;
				// the negative click here or the SendOrder callbacks and dialogs in submitOrder
				// turn it back on.
				aq.id(R.id.submit).enabled(false);
				OrderViewDialogFragment.checkOrderView(
								getActivity(),
								mCityCode,
								mGetOnAddress
										.getGet_on_longitude(),
								mGetOnAddress
										.getGet_on_latitude(),
								mOrderDateTime.getCurrentDate(),
								submitOrderFragment.getCar_level(),
								submitOrderFragment
										.getPay_method(),
								new OrderViewDialogFragment.DialogFragmentClickImpl() {
									// doPositiveClick and doFinal both send the order; only
									// doNegativeClick returns without sending, so it must
									// re-enable the button itself.
									@Override
									public void doPositiveClick() {
										submitOrder();
									}

									@Override
									public void doFinal() {
										submitOrder();
									}

									@Override
									public void doNegativeClick() {
										aq.id(R.id.submit).enabled(true);
									}
								});
			}
		});

		// A picked time is written both to submitOrderFragment and back to mOrderDateTime, keeping
		// the two in step.
		mOrderDateTime.setOnGetTime(new OnGetTime() {
			@Override
			public void onGetTime(String time) {
				submitOrderFragment.setTime(time);
				mOrderDateTime.setSelectedTime(time);
			}
		});
	}

	private void submitOrder() {
		// Every callback dismisses the loading dialog shown at the end of submitOrder.
		SendOrder sendOrder = new SendOrder(){
			@Override
			public void onOrderTokenExceptResponse(String orderToken,
					int errorCode) {
				((BaseActivity) getActivity()).loadingDialogDismissOrder();
				// Not cancelable, so the only way out is the button below, which is what
				// re-enables submit; errorCode is not used and orderToken becomes the dialog text.
				final AlertDialog dialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
				dialog.show();
				Window window = dialog.getWindow();
				// Set after show() because AlertDialog installs its own content when first shown
				// and would replace this layout; findViewById then searches the custom layout.
				window.setContentView(R.layout.dialog_orderfail_layout);
				Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
				
				TextView orderFailTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
				orderFailTips.setText(orderToken);
				positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						aq.id(R.id.submit).enabled(true);
					}
				});
				
			}

			@Override
			public void onSendOrderExceptResponse(String message, int errorCode) {
				((BaseActivity) getActivity()).loadingDialogDismissOrder();
				// Every other failure is routed by its errorCode to submitOrderFeatury.
				submitOrderFeatury(message, errorCode);
			}

			@Override
			public void onSendOrderSuccessResponse(String userOrder) {
				aq.id(R.id.submit).enabled(true);
				((BaseActivity) getActivity()).loadingDialogDismissOrder();
				Bundle res = new Bundle();
				res.putString("UserOrder", userOrder);
				res.putString("from_tag", "CarRentalActivity");
				Intent intent = new Intent(getActivity(),
						OrderTrackingActivity.class);
				intent.putExtras(res);
				// Started for a result so that the 8080 result handled in onActivityResult can
				// close the host activity.
				startActivityForResult(intent, REQUEST_CODE_CAR);
			}
		};

		// Take coordinates come from the host activity's base location, not from the pickup; the
		// cast requires the host to be CarRentalActivity.
		String lat = ((CarRentalActivity) getActivity()).getLatBase();
		String lon = ((CarRentalActivity) getActivity()).getLonBase();

		Bundle bundle = new Bundle();
		bundle.putString("RuleId", submitOrderFragment.getRuleId());
		bundle.putString("FromPoiName", mGetOnAddress.getAddress());
		bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street());
		// The submit checks already required a street, so on that path the else branch is the one
		// taken and real coordinates are sent.
		if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {
			bundle.putString("GetOnLongitude", "");
			bundle.putString("GetOnLatitude", "");
		} else {
			bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
			bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
		}

		bundle.putString("OrderSource", "2");
		bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
		bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone());
		bundle.putString("TakeLongitude", lon);
		bundle.putString("TakeLatitude", lat);
		bundle.putString("PayMethod", submitOrderFragment.getPay_method());
		bundle.putString("BookTime", mOrderDateTime.getCurrentDate());
		// All drop-off fields, here and to_address_accurate below, are sent as empty strings.
		bundle.putString("ToPoiName", "");
		bundle.putString("GetOffAddress", "");
		bundle.putString("GetOffLongitude", "");
		bundle.putString("GetOffLatitude", "");
		bundle.putString("PassengerName", mOrderUser.getPassenger_name());
		bundle.putString("FromAddressSupplement", "");
		bundle.putString("Note", submitOrderFragment.getComment());
		bundle.putString("IsInvoice", "2");
		bundle.putString("IsRemind", "1");
		bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());
		bundle.putString("DeptId", submitOrderFragment.getDept_id());
		bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());
		bundle.putString("CarLevelId", submitOrderFragment.getCar_level());
		bundle.putString("driver_id", submitOrderFragment.getDriver_id());
		bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());

		bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());
		bundle.putString("to_address_accurate", "");
		// The loading dialog is shown right after the request is started; the callbacks above
		// dismiss it.
		sendOrder.sendOrder(bundle);

		((BaseActivity) getActivity()).loadingDialogShowOrder(false);
	}

	/**
	 * Each branch shows a dialog or toast for one error code, and every one of them re-enables
	 * submit: 5022 at once, the rest when any of their buttons is pressed.
	 */
	private void submitOrderFeatury(String message, int errorCode) {
		switch (errorCode) {
		// 135006: the action button, labelled bind_card, opens CreditCardActivity.
		case 135006:
			UiUtil.showHaveArrearsDialog(aq.getContext(), message,
					getResources().getString(R.string.bind_card),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(aq.getContext(),
									CreditCardActivity.class);
							startActivity(intent);
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					});
			break;
		// 135001 and 135002 both open RechargeActivity with go_to_the_car set to "CarRental"; they
		// differ only in the button label.
		case 135001:
			UiUtil.showHaveArrearsDialog(aq.getContext(), message,
					getResources().getString(R.string.pay_debt),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(aq.getContext(),
									RechargeActivity.class);
							intent.putExtra("go_to_the_car","CarRental");
							startActivity(intent);
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					});
			break;
		case 135002:
			UiUtil.showHaveArrearsDialog(aq.getContext(), message,
					getResources().getString(R.string.recharge),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(aq.getContext(),
									RechargeActivity.class);
							intent.putExtra("go_to_the_car","CarRental");
							startActivity(intent);
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					});
			break;
		// 135003 offers three buttons: open RechargeActivity, post AccountEvent("", "2", "0", "")
		// on the EventBus, or just close.
		case 135003:
			UiUtil.showFaceToFaceOrRechargeMsgDialog(aq.getContext(),
					message, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent = new Intent(aq.getContext(),
									RechargeActivity.class);
							intent.putExtra("go_to_the_car",
									"CarRental");
							startActivity(intent);
							aq.id(R.id.submit).enabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							EventBus eventBus = EventBus.getDefault();
							eventBus.post(new AccountEvent("",
									"2", "0", ""));
							aq.id(R.id.submit).enabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					});
			break;
		// 135004 offers RechargeActivity, CreditCardActivity, or just close.
		case 135004:
			UiUtil.showBindCardOrRechargeMsgDialog(
					aq.getContext(), message,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent1 = new Intent(
									aq.getContext(),
									RechargeActivity.class);
							intent1.putExtra("go_to_the_car",
									"CarRental");
							startActivity(intent1);
							aq.id(R.id.submit).enabled(true);
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent2 = new Intent(
									aq.getContext(),
									CreditCardActivity.class);
							startActivity(intent2);
							aq.id(R.id.submit).enabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					});
			break;
		// 135005: the single action posts the same AccountEvent as 135003's second button.
		case 135005:
			UiUtil.showHaveArrearsDialog(aq.getContext(), message,
					getResources().getString(R.string.dangmianfu),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EventBus eventBus = EventBus.getDefault();
							eventBus.post(new AccountEvent("",
									"2", "0", ""));
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							aq.id(R.id.submit).enabled(true);
						}
					});
			break;
		// 5022 needs no dialog: after the toast the chosen time and submitOrderFragment's time and
		// driver are cleared, so the user must pick again.
		case 5022:
			Toast.makeText(aq.getContext(), message,
					Toast.LENGTH_LONG).show();
			mOrderDateTime.reset();
			submitOrderFragment.clearTimeAndDriver();
			aq.id(R.id.submit).enabled(true);
			break;
		// 13018 and 13013 show the same dialog with the confirm_r label; only 13018 also calls
		// submitOrderFragment.reset() on confirm.
		case 13018:
			final AlertDialog error13018Dialog = new AlertDialog.Builder(aq.getContext())
					.setCancelable(false).create();
			error13018Dialog.show();
			Window error13018window = error13018Dialog.getWindow();
			error13018window.setContentView(R.layout.dialog_orderfail_layout);
			Button error13018positiveButton = (Button) error13018window.findViewById(R.id.positiveButton);
			error13018positiveButton.setText(R.string.confirm_r);
			TextView error13018orderFailTips = (TextView) error13018window.findViewById(R.id.tv_order_fail_tips);
			error13018orderFailTips.setText(message);
			error13018positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitOrderFragment.reset();
					error13018Dialog.dismiss();
					aq.id(R.id.submit).enabled(true);
				}
			});
			break;
		case 13013:
			final AlertDialog error13013Dialog = new AlertDialog.Builder(aq.getContext())
					.setCancelable(false).create();
			error13013Dialog.show();
			Window error13013window = error13013Dialog.getWindow();
			error13013window.setContentView(R.layout.dialog_orderfail_layout);
			Button error13013positiveButton = (Button) error13013window.findViewById(R.id.positiveButton);
			error13013positiveButton.setText(R.string.confirm_r);
			TextView error13013orderFailTips = (TextView) error13013window.findViewById(R.id.tv_order_fail_tips);
			error13013orderFailTips.setText(message);
			error13013positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					error13013Dialog.dismiss();
					aq.id(R.id.submit).enabled(true);
				}
			});
			break;
		// Unlike the order-token failure dialog, this one also clears the time and the time and
		// driver in submitOrderFragment when closed.
		default:
			final AlertDialog dialog = new AlertDialog.Builder(aq.getContext())
					.setCancelable(false).create();
			dialog.show();
			Window window = dialog.getWindow();
			window.setContentView(R.layout.dialog_orderfail_layout);
			Button positiveButton = (Button) window.findViewById(R.id.positiveButton);

			TextView orderFailTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
			orderFailTips.setText(message);
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					aq.id(R.id.submit).enabled(true);
					mOrderDateTime.reset();
					submitOrderFragment.clearTimeAndDriver();
				}
			});
			break;
		}
	}

	/**
	 * Looks in the fragment manager this fragment belongs to first, then among its own child
	 * fragments; returns null if neither holds the id, and callers cast without checking.
	 */
	private Fragment getFragment(int id) {
		Fragment endFragment = getFragmentManager().findFragmentById(id);
		if (endFragment == null) {
			endFragment = getChildFragmentManager().findFragmentById(id);
		}
		return endFragment;
	}

	/**
	 * Last config found by ServiceCarRentalChange; initInputData reads it right after each call to
	 * decide on a fallback city. If no "service" object is stored, it keeps its earlier value.
	 */
	private CityServiceDto allDto;

	/**
	 * Looks up service type 8 for the given city in the stored ServiceAllDto and, when found, sets
	 * the selectable date range, car list and service id; it relies on initView having set
	 * mOrderDateTime and submitOrderFragment.
	 */
	public void ServiceCarRentalChange(String code) {
		ServiceAllDto serviceDto = (ServiceAllDto) ShareFavors.getInstance()
				.getObjBySharedPreferences("service");
		if (serviceDto != null) {
			allDto = ServiceGlobal.getServiceByType(serviceDto,
					8, code);
			if (allDto != null) {
				mOrderDateTime.setStartTime(allDto.getMin_time());// 配置起始日期
				mOrderDateTime.setEndTime(allDto.getMax_time());
				submitOrderFragment.setCarList(allDto.getCar_list());// 配置车型列表
				submitOrderFragment.setServiceId(allDto.getId());// 配置服务项ID
			}
		}

	}

	/**
	 * Mirrors the user-visible hint; initInputData requests a fresh location only while this is
	 * true.
	 */
	protected boolean isVisible;

	/**
	 * Example: a city code with no type-8 service leaves allDto null, so the first city in the
	 * host's grid adapter is used, or the default_citycode/default_cityname resources if that list
	 * is empty. If the substitute has a service, ResponseCityEvent announces the city actually in
	 * use.
	 */
	private void initInputData(String code, String name, String lat, String lon) {
		if (submitOrderFragment != null) {
			submitOrderFragment
					.setService_type("8");
			// Pickup and drop-off in submitOrderFragment are blanked and the passenger reset
			// before the new city is applied.
			submitOrderFragment.setGetOnAddress("", "", "");
			submitOrderFragment.setGetOffAddress("", "", "");
		}
		if (mOrderUser != null) {
			mOrderUser.reset();
		}
		mCityCode = code;
		mCityName = name;
		ServiceCarRentalChange(code);
		if (allDto == null) {
			if (((CarRentalActivity) getActivity()).getCitiesGridAdapter()
					.getCount() > 0) {
				mCityCode = ((CarRentalActivity) getActivity())
						.getCitiesGridAdapter().getItem(0).getCode();
				mCityName = ((CarRentalActivity) getActivity())
						.getCitiesGridAdapter().getItem(0).getName();
			} else {
				mCityCode = getResources().getString(
						R.string.default_citycode);
				mCityName = getResources().getString(
						R.string.default_cityname);
			}
			ServiceCarRentalChange(mCityCode);
			if (allDto != null) {
				EventBus mEventBus = EventBus.getDefault();
				mEventBus.post(new ResponseCityEvent(mCityCode, mCityName));
			}
		}
		if (submitOrderFragment != null){
			submitOrderFragment.setCityCode(mCityCode);
		}
		if (submitOrderFragment != null){
			submitOrderFragment.reset();
		}
		if (mOrderDateTime != null) {
			// The time still held by mOrderDateTime is handed again to submitOrderFragment after
			// its reset.
			submitOrderFragment.setTime(mOrderDateTime
					.getCurrentDate());
		}

		String baseCityCode = ((CarRentalActivity) getActivity())
				.getCityCodeBase();
		String curLat = ((CarRentalActivity) getActivity()).getLatBase();
		String curLon = ((CarRentalActivity) getActivity()).getLonBase();

		// Same city as the host's base: a ShareFavors "service_from_city_list" entry equal to its
		// own key puts the base position in as pickup with empty text; otherwise a location is
		// requested, but only while visible. Another city uses the lat/lon passed in. setAddress
		// takes (address, street, accurate, lon, lat).
		if (mCityCode.equals(baseCityCode)) {
			if (ShareFavors.getInstance()
					.get("service_from_city_list")
					.equals("service_from_city_list")) {
				if (mGetOnAddress != null){
					mGetOnAddress.setAddress("", "", "0", curLon, curLat);
				}
				if (submitOrderFragment != null){
					submitOrderFragment.setGetOnAddress(curLon, curLat, "");
				}
				if (submitOrderFragment != null){
					submitOrderFragment.setGetOffAddress(curLon, curLat, "");
				}
			} else {
				if (isVisible)
					GetCurrentAddress.getInstance(getActivity())
							.getLocation();
			}
		} else {
			if (mGetOnAddress != null){
				mGetOnAddress.setAddress("", "", "0", lon, lat);
			}
			if (submitOrderFragment != null){
				submitOrderFragment.setGetOnAddress(lon, lat, "");
			}
			if (submitOrderFragment != null){
				submitOrderFragment.setGetOffAddress(lon, lat, "");
			}
		}
	}

	/**
	 * Only type 1004, the tag set in onSelectAddress, is taken. The coordinates become strings and
	 * are pushed to both the pickup view and submitOrderFragment; note that setAddress puts lon
	 * before lat, as does setGetOnAddress.
	 */
	public void onEventMainThread(AddressEvent event) {
		if (event.getType() == 1004) {
			String accurate = "" + event.getAddress_accurate();
			String address = event.getAddress();
			String street = event.getStreet();
			String lat = String.valueOf(event.getLat());
			String lon = String.valueOf(event.getLng());
			mGetOnAddress.setAddress(address, street, accurate, lon, lat);
			submitOrderFragment.setGetOnAddress(lon, lat, address);
		}
	}

	/**
	 * CityEvent and activate() both lead to initInputData with the city's code, name and
	 * coordinates.
	 */
	public void onEventMainThread(CityEvent event) {
		String cityCode = event.getCityCode();
		String cityName = event.getCityName();
		String lat = event.getCityLat();
		String lon = event.getCityLon();
		initInputData(cityCode, cityName, lat, lon);
	}

	/**
	 * ResetTime and TimeEvent both trigger the same reset.
	 */
	public void onEventMainThread(ResetTime resetTime) {
		reset();
	}

	public void onEventMainThread(TimeEvent timeEvent) {
		reset();
	}

	/**
	 * Null checks let these events arrive before initView has found the child fragments.
	 */
	private void reset() {
		if (submitOrderFragment != null){
			submitOrderFragment.halfReset();
		}
		if (mOrderDateTime!=null){
			mOrderDateTime.reset();
		}
	}

	@Override
	public void activate(Object contents) {
		// A null argument is ignored; any other value must be a CityEvent, or the cast throws
		// ClassCastException.
		if (contents == null) {
			return;
		}
		CityEvent cityEvent = (CityEvent) contents;
		String cityCode = cityEvent.getCityCode();
		String cityName = cityEvent.getCityName();
		String lat = cityEvent.getCityLat();
		String lon = cityEvent.getCityLon();
		initInputData(cityCode, cityName, lat, lon);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView so no events reach handlers that use aq and
		// child fragments after the view is gone.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_CAR) {
			if (resultCode == 8080) {
				getActivity().finish();
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// EventBus registration, for this fragment and submitOrderFragment, follows visibility, so
		// only the visible page handles events. This may run before the view exists, while
		// submitOrderFragment is still null; initView catches up then.
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if (!EventBus.getDefault().isRegistered(this)){
				EventBus.getDefault().register(this);
			}
			if (submitOrderFragment != null){
				submitOrderFragment.registerEventBus();
			}
		}else{
			if(EventBus.getDefault().isRegistered(this)){
				EventBus.getDefault().unregister(this);
			}
			if (submitOrderFragment != null){
				submitOrderFragment.unRegisterEventBus();
			}
		}
		// After super, getUserVisibleHint equals isVisibleToUser.
		if (getUserVisibleHint()) {
			isVisible = true;
		}else{
			isVisible = false;
		}
	}
}
