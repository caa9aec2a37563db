/*
 * Offers three ways to choose a time and hands the result as a string to OnDateSelectListener.
 * Type 1 shows a date picker that yields "yyyy-MM-dd", type 2 shows a 24-hour time picker that
 * yields "HH:mm", and any other type builds a combined date-and-time dialog. In the combined
 * dialog, setup and every date or time change call onDateChanged, which reads both pickers and
 * stores selectedTime and the formatted dateTime. Its confirm button passes dateTime on only when
 * selectedTime lies inside a window, given in minutes from now by duration1 and duration2, and
 * passes null otherwise. setListener must be called first, because every callback uses listener.
 */
package com.quavivia.client.view.reservation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavivia.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;
	private String dateTime;
	String dateTime1;
	private Activity activity;
	/**
	 * The field is static, so all instances share it, and the last onDateChanged call from any
	 * instance sets it.
	 */
	static long selectedTime;
	OnDateSelectListener listener;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	public void init(DatePicker datePicker, TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance();
		// Passing this as the listener means any date change calls onDateChanged.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH), this);
		// Sets the same date, hour and minute again and only zeroes the seconds.
		calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),0);
		// setMinDate and setMaxDate need API 11, so older devices get no range. The max offset is
		// 86400000 * 3 = 259200000 ms, which is computed in int and stays below Integer.MAX_VALUE.
		if (Build.VERSION.SDK_INT >= 11) {
			// 前五分钟
			datePicker.setMinDate(System.currentTimeMillis() - (5 * 60 * 1000));
			// 提前3天
			datePicker.setMaxDate(System.currentTimeMillis() + 86400000 * 3);
		}
		timePicker.setIs24HourView(true);
		
		// 30分钟后起
		int m = calendar.get(Calendar.MINUTE) + 30;
		// The default minute is now plus 30, wrapped within the hour, and the hour moves on by one
		// when the minute wraps. For example 10:45 becomes 11:15, and 10:10 becomes 10:40.
		if (m >= 60) {
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE) - 30);

		} else {
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE) + 30);
		}
		if (calendar.get(Calendar.MINUTE) >= 30) {
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 1);
		} else
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));

	}

	/**
	 * Types 1 and 2 show their own dialogs and return null. Any other type returns the combined
	 * AlertDialog, which has already been shown.
	 */
	public AlertDialog dateTimePicKDialog(int type, final String duration1,
			final String duration2) {
		Calendar c = Calendar.getInstance();
		switch (type) {
		case 1:
			DatePickerDialog dd = new DatePickerDialog(activity,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker datePic, int year,
								int monthOfYear, int day) {
							Calendar calendar = Calendar.getInstance();

							// Reads the date from the picker itself rather than from the callback
							// arguments.
							calendar.set(datePic.getYear(), datePic.getMonth(),
									datePic.getDayOfMonth());

							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							dateTime = sdf.format(calendar.getTime());

							listener.setTime(dateTime);
						}

					}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
					);
			dd.show();
			return null;
		case 2:
			TimePickerDialog dt = new TimePickerDialog(activity,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker tp, int h, int m) {
							Calendar calendar = Calendar.getInstance();

							// The date fields are fixed values that the HH:mm format ignores, so
							// only the hour and minute count.
							calendar.set(1, 2, 5, tp.getCurrentHour(),
									tp.getCurrentMinute());

							SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

							dateTime = sdf.format(calendar.getTime());

							listener.setTime(dateTime);

						}

					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
			dt.show();
			return null;
		}

		LinearLayout dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.datetime, null);
		
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		// FOCUS_BLOCK_DESCENDANTS keeps focus away from the pickers' inner fields.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		
		timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);
		timePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

		// The time listener is attached only after init, so the defaults init sets do not trigger
		// onDateChanged. That is why onDateChanged is called by hand before returning.
		init(datePicker, timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setOnTimeChangedListener(this);

		ad = new AlertDialog.Builder(activity)
				.setTitle(activity.getString(R.string.choose_order_time))
				.setView(dateTimeLayout)
				.setPositiveButton(
						activity.getString(R.string.action_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Calendar calendar = Calendar.getInstance();

								// The choice is accepted when it is less than duration1 minutes
								// and more than duration2 - 1 minutes ahead of now. For example,
								// with "180" and "30", anything strictly between 29 and 180
								// minutes ahead is accepted. Integer.parseInt throws on text that
								// is not a number.
								if ((selectedTime - calendar
										.getTimeInMillis() < Integer.parseInt(duration1) * 60000)
										&& (selectedTime
												- calendar.getTimeInMillis() > (Integer
												.parseInt(duration2) - 1) * 60000))
									listener.setTime(dateTime);

								else {
									listener.setTime(null);
									Toast.makeText(activity,activity.getString(R.string.no_order_time),Toast.LENGTH_LONG).show();
								}
							}
						})
				.setNegativeButton(
						activity.getString(R.string.qingchu),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								listener.setTime(null);

							}
						}).show();
		// Fills selectedTime and dateTime from the defaults, so confirming without any change
		// still has values to check.
		onDateChanged(null, 0, 0, 0);
		return ad;

	}

	/**
	 * Time changes reuse the date handler, which ignores its arguments.
	 */
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}

	/**
	 * The method reads both pickers directly, so the arguments are unused and calls with null and
	 * zeros work. It needs datePicker and timePicker, which only the combined dialog sets.
	 */
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());

		selectedTime = calendar.getTimeInMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf1 = new SimpleDateFormat("E HH:mm");

		dateTime = sdf.format(calendar.getTime());
		// "E" gives the short weekday name in the default locale, for example a value such as "Mon
		// 14:30".
		dateTime1 = sdf1.format(calendar.getTime());
	}

	public void setListener(OnDateSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * setTime receives the formatted choice, or null when the choice is cleared or falls outside
	 * the allowed window.
	 */
	public interface OnDateSelectListener {

		public void setTime(String date);
	}

}
