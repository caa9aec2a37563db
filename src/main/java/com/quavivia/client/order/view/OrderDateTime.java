/*
 * A fragment that shows a chosen date and time in a text view and opens a TimePickerDialog when it
 * is tapped. Its view is set up in onViewCreated and cleared in onActivityCreated. On OK the
 * picked Date is kept, sent to OnGetTime as a "yyyy-MM-dd HH:mm:ss" string, and shown as month,
 * day and time followed by 今天 or the weekday. Callers pass the picker's start, end and selected
 * times through the setters before the tap, and reset clears the choice.
 */
package com.quavivia.client.order.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.order.callback.OnGetTime;
import com.quavivia.client.order.utils.NoDoubleClickListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OrderDateTime extends Fragment {
	private AQuery aq;
	private OnGetTime onGetTime;
	/**
	 * Kept as strings but parsed with Integer.parseInt when the picker opens, so they must hold
	 * integers; the setters turn empty input into "0".
	 */
	private String mStartTime = "0";
	private String mEndTime = "0";
	private String selectedTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.order_frgm_datetime, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aq = new AQuery(getActivity(), view);
		initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initView() {
		// Inside the container with this id the row height is set from a dimension; the cast
		// assumes the row's parent is a LinearLayout.
		if(getId()==R.id.meeting_get_on_time_frgm) {
            // 适配不同分辨率设备
			int dimensionPixelSize = getActivity().getResources().getDimensionPixelSize(R.dimen.size_forty_four);
            ViewGroup.LayoutParams containerParams = aq.id(R.id.container).getView().getLayoutParams();
            ((LinearLayout.LayoutParams)containerParams).height = dimensionPixelSize;
        }
		((AQuery)aq.id(R.id.elapsed_time_text)).clicked(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				onOrderDateTimeClick();
			}
		});
	}

	/**
	 * 弹出时间选择框
	 */
	public void onOrderDateTimeClick() {
		showTimeDialog("");
	}

	private void showTimeDialog(String selectedTime) {
		final TimePickerDialog.Builder builder = new TimePickerDialog.Builder(getActivity());
		builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					//跟当前时间完成比较
					mCurrentDate = builder.getCurrentTime();
					SimpleDateFormat simpleDateFormat =null;
					// Example: a pick on the current calendar day shows 今天 after the time; any
					// other day shows the full weekday name in the default locale.
					if(isToday(mCurrentDate)){
						simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm 今天");
					}else{
						simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm EEEE");
					}

					SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String startTime = myFormat.format(builder.getCurrentTime());
					// onGetTime must be set before OK is pressed, as it is called directly.
					onGetTime.onGetTime(startTime);
					((AQuery)aq.id(R.id.elapsed_time_text)).text(simpleDateFormat.format(builder.getCurrentTime()));
				}
		});
		builder.setStartTime(Integer.parseInt(mStartTime));
		builder.setEndTime(Integer.parseInt(mEndTime));
		builder.setSelectedTime(this.selectedTime);
		builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	private Date mCurrentDate;
	public void setOnGetTime(OnGetTime onGetTime) {
		this.onGetTime = onGetTime;
	}

	public String getCurrentDate() {
		// Returns an empty string until OK is pressed, and again after reset.
		if (mCurrentDate == null) {
			return "";
		} else {
			SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return myFormat.format(mCurrentDate);
		}
	}

	public void reset() {
		initData();
	}

	private void initData() {
		// Clearing the date makes getCurrentDate return an empty string; this runs once the
		// activity is created and on every reset.
		mCurrentDate = null;
		((AQuery)aq.id(R.id.elapsed_time_text)).text("");
	}

	private boolean isToday(Date date) {
		// Compares the year, month and day of both dates in the default time zone; the hour and
		// minute play no part.
		Calendar cur = Calendar.getInstance(Locale.CHINA);
		cur.setTime(date);
		int curYear = cur.get(Calendar.YEAR);
		int curMonth = cur.get(Calendar.MONTH);
		int curDay = cur.get(Calendar.DAY_OF_MONTH);

		Calendar today = Calendar.getInstance(Locale.CHINA);
		today.setTime(new Date());
		int toYear = today.get(Calendar.YEAR);
		int toMonth = today.get(Calendar.MONTH);
		int toDay = today.get(Calendar.DAY_OF_MONTH);

		boolean flag = curYear == toYear && curMonth == toMonth && curDay == toDay;
		return flag;
	}

	public void setStartTime(String mStartTime) {
		// Null or empty becomes "0" so the parseInt in showTimeDialog gets a number.
		this.mStartTime = TextUtils.isEmpty(mStartTime) ? "0" : mStartTime;
	}

	public void setEndTime(String mEndTime) {
		this.mEndTime = TextUtils.isEmpty(mEndTime) ? "0" : mEndTime;
	}

	public void setSelectedTime(String selectedTime) {
		this.selectedTime = TextUtils.isEmpty(selectedTime) ? "" : selectedTime;
	}

}
