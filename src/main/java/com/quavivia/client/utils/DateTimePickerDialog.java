/*
 * Shows date, time or combined date-and-time pickers from an Activity and writes the choice into
 * three caller TextViews. dateTimePicKDialog picks the mode by select: 1 and 2 open the platform
 * date or time dialog and return null, any other value inflates R.layout.datetime, seeds its
 * pickers through init and returns the AlertDialog. In combined mode onDateChanged and
 * onTimeChanged keep i, dateTime and dateTime1 in step with the pickers, and the positive button
 * accepts the pick only if it falls within the min-to-max minute window from the moment it is
 * pressed.
 */
package com.quavivia.client.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavivia.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerDialog implements DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener {
	public static final String TAG = DateTimePickerDialog.class
			.getSimpleName();

	private DatePicker datePicker;
	private TimePicker timePicker;
	private AlertDialog ad;

	/**
	 * Last formatted pick, written by every mode; in combined mode it holds the yyyy-MM-dd HH:mm
	 * text.
	 */
	private String dateTime;
	private String initDateTime;
	/**
	 * Weekday-and-time text of the combined pick, filled by onDateChanged and used for the two
	 * hidden fields.
	 */
	String dateTime1;
	/**
	 * Picked instant in epoch milliseconds; being static, it is shared by all instances and holds
	 * whatever pick was computed last.
	 */
	static long i;
	private Activity activity;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Sets the date picker to today with this object as its change listener, limits selectable
	 * dates on API 11 and up, and moves the time picker ahead by the min lead time in 30-minute
	 * steps.
	 */
	public void init(DatePicker datePicker, TimePicker timePicker, int max,
			int min) {
		Calendar calendar = Calendar.getInstance();
		initDateTime = calendar.get(Calendar.YEAR) + "-"
				+ calendar.get(Calendar.MONTH) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE);
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
				DateTimePickerDialog.this);

		if (Build.VERSION.SDK_INT >= 11) {
			datePicker.setMinDate(System.currentTimeMillis() - 5 * 60 * 1000);
			// max is in minutes and 1000L makes the product long; max 120 allows dates up to
			// 7,200,000 ms from now, and the lower bound is five minutes ago.
			datePicker.setMaxDate(System.currentTimeMillis() + max * 60 * 1000L);
		}
		timePicker.setIs24HourView(true);

		// min服务等待时间
		switch (min / 30) {
		// min / 30 picks the lead bucket: 0–29 adds min to the minute, 30–59 adds 30 minutes,
		// 60–89 one hour, 90–119 an hour and a half, 120–149 two hours; 150 or more falls to
		// default and sets nothing.
		case 0:
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE) + min);
			break;
		// Adds 30 minutes with wrap: at 10:45, 45+30 = 75 ≥ 60 so the minute becomes 15 and the
		// hour 11; at 10:20 it becomes 10:50.
		case 1:
			if ((calendar.get(Calendar.MINUTE) + 30) >= 60) {
				int a = calendar.get(Calendar.MINUTE) - 30;
				timePicker.setCurrentMinute(a);
			} else {
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE) + 30);
			}
			if (calendar.get(Calendar.MINUTE) >= 30) {
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 1);
			} else {
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			}
			break;
		case 2:
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 1);
			break;
		// Same wrap as the 30-minute case but one hour further: 10:45 becomes 12:15 and 10:20
		// becomes 11:50.
		case 3:
			if ((calendar.get(Calendar.MINUTE) + 30) >= 60) {
				int a = calendar.get(Calendar.MINUTE) - 30;
				timePicker.setCurrentMinute(a);
			} else {
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE) + 30);
			}
			if (calendar.get(Calendar.MINUTE) >= 30) {
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 2);
			} else {
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 1);
			}
			break;
		case 4:
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY) + 2);
			break;

		default:
			break;
		}
	}

	/**
	 * 弹出日期时间选择器
	 * 
	 * @param text_AnyTime_time
	 *            顶部栏预约显示区域
	 * @param text_gone
	 *            存储订单时间格式（隐藏的）
	 * @param text_gone1
	 *            手动选择订单 已选备注
	 */
	public AlertDialog dateTimePicKDialog(final TextView text_AnyTime_time,
			final TextView text_gone, final TextView text_gone1, int select,
			final String max, final String min) {
		Calendar c = Calendar.getInstance();

		switch (select) {
		case 1:
			/**
			 * 弹出日期选择框
			 */
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int monthOfYear, int dayOfMonth) {
					Calendar calendar = Calendar.getInstance();
					// Reads the chosen date from the picker; the hour and minute stay at now, but
					// the yyyy-MM-dd format drops them.
					calendar.set(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					dateTime = sdf.format(calendar.getTime());
					text_AnyTime_time.setText(dateTime);
					text_gone.setText(dateTime);
					text_gone1.setText(dateTime);
				}
			}, c.get(Calendar.YEAR), // 传入年份
					c.get(Calendar.MONTH), // 传入月份
					c.get(Calendar.DAY_OF_MONTH) // 传入天数
					).show();
			break;
		case 2:

			/**
			 * 弹出时间选择框
			 */
			new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker timePicker, int hourOfDay,
						int minute) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(1, 2, 5, // 此处日期可以随意指定，
					// 因为只取了时间比较。
							timePicker.getCurrentHour(),
							timePicker.getCurrentMinute());
					SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
					dateTime = sdf.format(calendar.getTime());
					text_AnyTime_time.setText(dateTime);
					text_gone.setText(dateTime);
					text_gone1.setText(dateTime);
				}
			}, c.get(Calendar.HOUR_OF_DAY), // 传入小时
					c.get(Calendar.MINUTE), // 传入分钟
					true // 是否以24小时制显示
					).show();
			break;
		default:
			/**
			 * 日期时间对话框
			 */
			LayoutInflater inflater = activity.getLayoutInflater();
			LinearLayout dateTimeLayout = (LinearLayout) inflater.inflate(
					R.layout.datetime, null);

			datePicker = (DatePicker) dateTimeLayout
					.findViewById(R.id.datepicker);
			// Blocking descendant focus keeps the pickers' text fields from taking focus, so no
			// soft keyboard opens for typed entry.
			datePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			timePicker = (TimePicker) dateTimeLayout
					.findViewById(R.id.timepicker);
			timePicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

			// max and min are minute counts as strings; a non-numeric or empty value makes
			// Integer.parseInt throw NumberFormatException before any dialog is built.
			init(datePicker, timePicker, Integer.parseInt(max),
					Integer.parseInt(min));
			timePicker.setIs24HourView(true);
			// Only the time picker is registered here because init already made this object the
			// date picker's listener.
			timePicker.setOnTimeChangedListener(this);

			ad = new AlertDialog.Builder(
					activity)
					.setTitle(activity.getString(R.string.choose_order_time))
					.setView(dateTimeLayout)
					.setPositiveButton(
							activity.getString(R.string.action_sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {

									Calendar calendar = Calendar.getInstance();
									// Accepts only when now + (min−1) minutes < i < now + max
									// minutes, both bounds exclusive; with min 30 and max 120, a
									// pick 45 minutes ahead is accepted, while one 20 minutes or 3
									// hours ahead clears the fields and shows the no_order_time
									// toast.
									if (!((i - calendar.getTimeInMillis()) < Integer
											.parseInt(max) * 60 * 1000L && (i - calendar
											.getTimeInMillis()) > (Integer
											.parseInt(min) - 1) * 60 * 1000L)) {
										text_AnyTime_time.setText("");
										text_gone.setText("");
										text_gone1
												.setText((activity
														.getString(R.string.moren)));
										Toast.makeText(
												activity,
												activity.getString(R.string.no_order_time),
												Toast.LENGTH_LONG).show();
									} else {
										// The visible field gets the full yyyy-MM-dd HH:mm text,
										// the other two get the weekday-and-time form.
										text_AnyTime_time.setText(dateTime);
										text_gone.setText(dateTime1);
										text_gone1.setText(dateTime1);
									}
								}
							}
							)
					.setNegativeButton(
							activity.getString(R.string.qingchu),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									text_AnyTime_time.setText("");
									text_gone.setText("");
									text_gone1
											.setText(activity
													.getString(R.string.moren));
								}
							}).show();
			// Computes i, dateTime and dateTime1 from the pickers as init left them, so pressing
			// OK without touching them still has values to check and show.
			onDateChanged(null, 0, 0, 0);
			return ad;
		}
		return null;
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		// Forwards to onDateChanged, which reads both pickers, so a time change recomputes the
		// same fields as a date change.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// The arguments are ignored and both picker fields are read, which is why null and zeros
		// can be passed; the fields are only set in combined mode. Calendar.set leaves seconds and
		// milliseconds at now, so i carries them.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
		i = calendar.getTimeInMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// E gives the short weekday name in the default locale, e.g. Mon 14:30 in an English
		// locale.
		SimpleDateFormat sdf1 = new SimpleDateFormat("E HH:mm");
		dateTime = sdf.format(calendar.getTime());
		dateTime1 = sdf1.format(calendar.getTime());
	}
}
