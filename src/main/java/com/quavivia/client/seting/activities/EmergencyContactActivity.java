/*
 * Shows and edits the passenger's emergency contact and the automatic journey-sharing setting.
 * Each onResume calls getEmergencyContact, which loads the contact from the server. If no contact
 * is set, it shows an unset screen. Otherwise it fills in the contact name, the switch state and
 * the sharing time window. The hours fromTime and toTime are shared by that load, by the wheel
 * dialog opened by popAwindow, and by saveSetting, which sends them to the server. A successful
 * save or delete triggers a fresh load, so the screen shows what the server now holds.
 */
package com.quavivia.client.seting.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.daimajia.swipe.SwipeLayout;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.view.BaseDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.adapter.AbstractWheelTextAdapter;
import com.quavivia.client.order.callback.OnWheelChangedListener;
import com.quavivia.client.order.callback.OnWheelScrollListener;
import com.quavivia.client.order.view.WheelView;
import com.quavivia.client.seting.adapter.TimeNumericWheelAdapter;
import com.quavivia.client.seting.beans.EmergenCyontact;
import com.quavivia.client.seting.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 紧急联系人 Activity
 * */
public class EmergencyContactActivity extends BaseActivity {
	private SwipeLayout mSwipeLayout;
	private BaseDialog timeInfoDialog;
	private WheelView fromTimeView, toTimeView;
	private TimeNumericWheelAdapter fromTimeAdapter, toTimeAdapter;
	/**
	 * These flags are true while a wheel is being dragged, so onChanged skips updating the hour
	 * mid-scroll and onScrollingFinished sets the final value instead.
	 */
	private boolean scrollingFrom = false;
	private boolean scrollingTo = false;
	/**
	 * fromTime is a start hour taken from the wheel values 0 to 23, and toTime is an end hour
	 * taken from 1 to 24; the defaults give the window 00:00-24:00.
	 */
	int fromTime = 0;
	int toTime = 24;

	/**
	 * These are cached from the last successful load and sent as the "Contact" and "Mobile" extras
	 * when the edit button is tapped.
	 */
	private String mContact, mMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emergency_conyact);
	}

	@Override
	protected void initView() {
		mSwipeLayout = (SwipeLayout) aQuery.id(R.id.swipeLayout).getView();
		aQuery.id(R.id.common_text_title).text(R.string.emergencyConyact);
		aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aQuery.id(R.id.journey_share_time).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popAwindow();
			}
		});
		// The time row starts disabled; only the switch being turned on enables it.
		aQuery.id(R.id.journey_share_time).enabled(false);
		// This opens the add screen with no extras; once a contact exists, getEmergencyContact
		// disables this row and edits go through the edit button.
		aQuery.id(R.id.emergency_conyact).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmergencyContactActivity.this,
						AddEmergencyContactActivity.class);
				startActivity(intent);
			}
		});
		aQuery.id(R.id.edit).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EmergencyContactActivity.this,
						AddEmergencyContactActivity.class);
				intent.putExtra("Contact", mContact);
				intent.putExtra("Mobile", mMobile);
				startActivity(intent);
			}
		});
		SwitchButton autoJourneyShare_switch = (SwitchButton) aQuery.id(
				R.id.auto_journey_share).getView();
		// This listener only enables and recolours the time row. Saving is tied to the click
		// listener below, so setChecked calls made while loading the contact restyle the row
		// without sending a save.
		autoJourneyShare_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							aQuery.id(R.id.journey_share_time).enabled(true);

							aQuery.id(R.id.journey_share_time_caption)
									.textColorId(R.color.text_black);
							aQuery.id(R.id.select_result).textColorId(
									R.color.text_black);
						} else {

							aQuery.id(R.id.journey_share_time).enabled(false);
							aQuery.id(R.id.journey_share_time_caption)
									.textColorId(R.color.black_88);
							aQuery.id(R.id.select_result).textColorId(
									R.color.black_88);
						}

					}
				});
		autoJourneyShare_switch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				saveSetting();

			}
		});
		aQuery.id(R.id.delete).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success the contact is loaded again and the screen is rebuilt from the
				// result. The failure callbacks are empty, so a failed delete leaves the screen
				// unchanged.
				AAClientProtocol.passengerEmergencyContactDelete(aQuery,
						Object.class, new HttpCallBack<Object>() {

							@Override
							public void onSuccess(List<Object> dataList) {

							}

							@Override
							public void onSuccess(Object data) {
								getEmergencyContact();
							}

							@Override
							public void netStatus(boolean connStatus,
									boolean loadStatus) {

							}

							@Override
							public void taskExcept(String msg, int code) {

							}

							@Override
							public void netExcept(String errorMsg,
									int errorCode) {

							}
						});
			}
		});
	}

	/**
	 * The switch state is sent as "1" for on and "2" for off. The hours are padded to two digits,
	 * for example fromTime 7 and toTime 24 become "07:00" and "24:00".
	 */
	private void saveSetting() {
		String share_status = "";
		boolean iscur = ((SwitchButton) aQuery.id(R.id.auto_journey_share)
				.getView()).isChecked();
		if (iscur) {
			share_status = "1";
		} else {
			share_status = "2";
		}

		String start_time = String.format("%02d:00", fromTime);
		String end_time = String.format("%02d:00", toTime);
		AAClientProtocol.passengerEmergencyContactSetting(aQuery,
				Object.class, share_status, start_time, end_time,
				new HttpCallBack<Object>() {

					@Override
					public void onSuccess(List<Object> dataList) {
					}

					@Override
					public void onSuccess(Object data) {
						getEmergencyContact();
					}

					@Override
					public void netStatus(boolean connStatus,
							boolean loadStatus) {
					}

					@Override
					public void taskExcept(String msg, int code) {
					}

					@Override
					public void netExcept(String errorMsg, int errorCode) {
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getEmergencyContact();
	}

	/**
	 * The swipe row is closed before reloading, so its edit and delete buttons are hidden while
	 * the new state is applied.
	 */
	private void getEmergencyContact() {
		mSwipeLayout.close();
		AAClientProtocol.passengerEmergencyContactGet(aQuery,
				EmergenCyontact.class,
				new HttpCallBack<EmergenCyontact>() {

					@Override
					public void onSuccess(List<EmergenCyontact> dataList) {
					}

					@Override
					public void onSuccess(EmergenCyontact data) {

						// A null result, or an empty name, phone or share status, counts as no
						// contact. The switch is then unticked and disabled, swiping is turned off
						// and the contact row can be tapped to add one.
						if (data == null
								|| TextUtils.isEmpty(data
										.getContacts_name())
								|| TextUtils.isEmpty(data
										.getContacts_phone())
								|| TextUtils.isEmpty(data.getShare_status())) {
							((SwitchButton) aQuery.id(R.id.auto_journey_share)
									.getView()).setChecked(false);
							aQuery.id(R.id.auto_journey_share).enabled(
									false);

							mSwipeLayout.setSwipeEnabled(false);

							aQuery.id(R.id.emergency_conyact)
									.text(R.string.unset);
							aQuery.id(R.id.emergency_conyact)
									.enabled(true);

							aQuery.id(R.id.journey_share_time)
									.enabled(false);

							// The caption template gets an empty string here; with a contact it
							// gets "给" plus the name instead.
							aQuery.id(R.id.auto_journey_share_caption)
									.text(String.format(getResources()
											.getString(
													R.string.autoJourneyShare),
											""));
						} else {
							mContact = data.getContacts_name();
							mMobile = data.getContacts_phone();

							aQuery.id(R.id.auto_journey_share_caption)
									.text(String.format(
											getResources()
													.getString(
															R.string.autoJourneyShare),
											"给" + mContact));

							// Only "1" ticks the switch; any other status leaves it off, which
							// matches saveSetting sending "2" for off.
							if (data.getShare_status().equals("1")) {
								aQuery.id(R.id.auto_journey_share)
										.enabled(true);
								((SwitchButton) aQuery.id(
										R.id.auto_journey_share)
										.getView()).setChecked(true);

							} else {
								aQuery.id(R.id.auto_journey_share)
										.enabled(true);
								((SwitchButton) aQuery.id(
										R.id.auto_journey_share)
										.getView()).setChecked(false);

							}

							String start_time = data.getStart_time();
							String end_time = data.getEnd_time();
							// Only the part before the first colon is kept as the hour, so "08:30"
							// gives 8. An empty time leaves the previous fromTime or toTime in
							// place.
							if (!TextUtils.isEmpty(start_time)) {
								String[] time = start_time.split(":");
								fromTime = Integer.parseInt(time[0]);
							}
							if (!TextUtils.isEmpty(end_time)) {
								String[] time = end_time.split(":");
								toTime = Integer.parseInt(time[0]);
							}
							String timeInfo = String.format(
									"%02d:00-%02d:00", fromTime,
									toTime);
							aQuery.id(R.id.select_result).text(
									timeInfo);

							aQuery.id(R.id.auto_journey_share).enabled(
									true);
							mSwipeLayout.setSwipeEnabled(true);
							aQuery.id(R.id.emergency_conyact).text(
									mContact);
							// With a contact set, the row only shows the name; changes go through
							// the swipe row's edit and delete buttons.
							aQuery.id(R.id.emergency_conyact).enabled(
									false);

						}
					}

					@Override
					public void netStatus(boolean connStatus,
							boolean loadStatus) {
					}

					// On a server-reported failure the screen shows the unset state. Unlike
					// netExcept, it leaves swiping and the switch's checked state as they were.
					@Override
					public void taskExcept(String msg, int code) {

						aQuery.id(R.id.emergency_conyact).text(R.string.unset);
						aQuery.id(R.id.emergency_conyact).enabled(true);

						aQuery.id(R.id.auto_journey_share).enabled(false);

						aQuery.id(R.id.journey_share_time).enabled(false);

					}

					@Override
					public void netExcept(String errorMsg, int errorCode) {

						aQuery.id(R.id.emergency_conyact).text(R.string.unset);
						aQuery.id(R.id.emergency_conyact).enabled(true);
						mSwipeLayout.setSwipeEnabled(false);

						aQuery.id(R.id.auto_journey_share).enabled(false);

						aQuery.id(R.id.journey_share_time).enabled(false);
					}
				});
	}

	/**
	 * The dialog and its layout are built only on the first call and reused after that; the
	 * wheels, adapters and buttons are set up again on every call.
	 */
	private void popAwindow() {
		if (timeInfoDialog == null) {
			timeInfoDialog = new BaseDialog(this);
			View inflate_timeInfo = View.inflate(aQuery.getContext(),
					R.layout.timerange_layout, null);
			timeInfoDialog.setContentView(inflate_timeInfo);
		}
		AQuery aQuery_timeInfo = new AQuery(timeInfoDialog.getWindow()
				.getDecorView());
		fromTimeView = (WheelView) aQuery_timeInfo.id(R.id.fromTime).getView();
		toTimeView = (WheelView) aQuery_timeInfo.id(R.id.toTime).getView();
		List<Integer> list = new ArrayList<>();
		List<Integer> list2 = new ArrayList<>();
		// The start wheel lists hours 0 to 23 and the end wheel lists 1 to 24, so an end hour sits
		// at index toTime - 1; for example, 24 is at index 23.
		for (int i = 0; i < 24; i++) {
			list.add(i);
		}
		for (int i = 1; i < 25; i++) {
			list2.add(i);
		}
		fromTimeAdapter = new TimeNumericWheelAdapter(this, list, fromTime);
		toTimeAdapter = new TimeNumericWheelAdapter(this, list2, toTime - 1);
		fromTimeView.setViewAdapter(fromTimeAdapter);
		toTimeView.setViewAdapter(toTimeAdapter);
		fromTimeView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// While dragging, only the highlight is updated; the hour is stored once scrolling
				// finishes.
				if (!scrollingFrom) {
					int StartCurrent = fromTimeAdapter.getDataItem(fromTimeView
							.getCurrentItem());
					fromTime = StartCurrent;
				}
				String startTime = (String) fromTimeAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(startTime, fromTimeAdapter);
			}
		});
		fromTimeView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingFrom = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingFrom = false;
				int StartCurrent = fromTimeAdapter.getDataItem(fromTimeView
						.getCurrentItem());
				fromTime = StartCurrent;
			}
		});
		toTimeView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrollingTo) {
					int EndCurrent = toTimeAdapter.getDataItem(toTimeView
							.getCurrentItem());
					toTime = EndCurrent;
				}
				String endTime = (String) toTimeAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(endTime, toTimeAdapter);
			}
		});
		toTimeView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrollingTo = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrollingTo = false;
				int EndCurrent = toTimeAdapter
						.getDataItem(toTimeView.getCurrentItem());
				toTime = EndCurrent;

			}
		});
		// OK closes the dialog, shows the chosen window such as "06:00-22:00", and sends it with
		// the current switch state.
		aQuery_timeInfo.id(R.id.ok_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				timeInfoDialog.dismiss();
				String timeInfo = String.format("%02d:00-%02d:00", fromTime,
						toTime);
				aQuery.id(R.id.select_result).text(timeInfo);
				saveSetting();
			}
		});
		// These calls put each wheel on the current hours, with the end wheel shifted back one
		// index to match its 1-based list.
		fromTimeView.setCurrentItem(fromTime);
		toTimeView.setCurrentItem(toTime - 1);
		aQuery_timeInfo.id(R.id.cancel_btn).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeInfoDialog.dismiss();
			}
		});
		timeInfoDialog.show();
	}

	/**
	 * Every item view whose text equals the selected text is drawn at size 17 in black_51; all
	 * others are drawn at size 14 in black_88.
	 */
	public void setTextviewSize(String curriteItemText,
			AbstractWheelTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			if (curriteItemText.equals(textvew.getText().toString())) {
				textvew.setTextSize(17);
				textvew.setTextColor(this.getResources().getColor(
						R.color.black_51));
			} else {
				textvew.setTextSize(14);
				textvew.setTextColor(this.getResources().getColor(
						R.color.black_88));
			}
		}
	}

	/**
	 * This shows the current window text, "00:00-24:00" with the default hours, until a load
	 * replaces it.
	 */
	@Override
	protected void initData() {
		String timeInfo = String.format("%02d:00-%02d:00", fromTime,
				toTime);
		aQuery.id(R.id.select_result).text(timeInfo);

	}

}
