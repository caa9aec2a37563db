/*
 * Builds a bottom, full-width dialog with three wheels whose items are limited to the window
 * between earliest and latest. create() computes that window from now, fills the day list, then
 * the hours of the chosen day, then the minutes of the chosen hour; this order matters because
 * fillHours() reads the day wheel and fillMinutes() reads the hour wheel. Turning the day wheel
 * refills the hours and then the minutes, and turning the hour wheel refills the minutes, each
 * keeping the chosen value when it is still offered. The three lists are shared between these
 * steps and getCurrentTime().
 */
package com.quavivia.client.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.order.adapter.DateWheelAdapter;
import com.quavivia.client.order.adapter.NumericWheelAdapter;
import com.quavivia.client.order.callback.OnWheelChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The reservation time picker: three wheels (day, hour, minute in steps of ten) offering the times
 * from startTime to endTime minutes from now.
 */
public class TimePickerDialog extends Dialog {

	public TimePickerDialog(Activity activity, int theme) {
		super(activity, theme);
	}

	public static class Builder {
		private static final int MINUTE_STEP = 10;

		private final Activity activity;
		private int startMinutes;
		private int endMinutes;
		private String selectedTime;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		/**
		 * Set by create(); getCurrentTime() and the fill methods read them, so they work only
		 * after create().
		 */
		private WheelView dayView, hourView, minuteView;
		private List<Date> days = new ArrayList<Date>();
		private List<Integer> hours = new ArrayList<Integer>();
		private List<Integer> minutes = new ArrayList<Integer>();
		/**
		 * The first and last time offered; computeRange() sets them, and every list is filtered
		 * against them.
		 */
		private Date earliest, latest;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		/** The earliest time offered, in minutes from now. */
		public Builder setStartTime(int minutes) {
			this.startMinutes = minutes;
			return this;
		}

		/** The latest time offered, in minutes from now. */
		public Builder setEndTime(int minutes) {
			this.endMinutes = minutes;
			return this;
		}

		/** The time shown first, as "yyyy-MM-dd HH:mm:ss"; empty for the earliest one. */
		public Builder setSelectedTime(String selectedTime) {
			this.selectedTime = selectedTime;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/** The time of the wheels. */
		public Date getCurrentTime() {
			Calendar c = Calendar.getInstance();
			// Combines the date of the chosen day with the chosen hour and minute values, not with
			// their indexes.
			c.setTime(days.get(dayView.getCurrentItem()));
			c.set(Calendar.HOUR_OF_DAY, hours.get(hourView.getCurrentItem()));
			c.set(Calendar.MINUTE, minutes.get(minuteView.getCurrentItem()));
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			return c.getTime();
		}

		public TimePickerDialog create() {
			final TimePickerDialog dialog = new TimePickerDialog(activity, R.style.Dialog);
			View layout = LayoutInflater.from(activity).inflate(R.layout.time_picker_dialog, null);
			dialog.setContentView(layout);
			Window window = dialog.getWindow();
			if (window != null) {
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
			dayView = (WheelView) layout.findViewById(R.id.time_picker_day);
			hourView = (WheelView) layout.findViewById(R.id.time_picker_hour);
			minuteView = (WheelView) layout.findViewById(R.id.time_picker_minute);

			computeRange();
			Date initial = parse(selectedTime);
			// A time that is missing, unreadable or outside the window falls back to the earliest
			// one.
			if (initial == null || initial.before(earliest) || initial.after(latest)) {
				initial = earliest;
			}
			Calendar ic = Calendar.getInstance();
			ic.setTime(initial);

			fillDays();
			int dayIndex = indexOfDay(ic);
			dayView.setViewAdapter(new DateWheelAdapter(activity, days, dayIndex));
			dayView.setCurrentItem(dayIndex);
			fillHours();
			// indexOf returns -1 for an hour not offered, which Math.max turns into the first
			// hour.
			int hourIndex = Math.max(0, hours.indexOf(ic.get(Calendar.HOUR_OF_DAY)));
			hourView.setViewAdapter(new NumericWheelAdapter(activity, hours, hourIndex));
			hourView.setCurrentItem(hourIndex);
			fillMinutes();
			// The minute is rounded down to the step, so 47 gives 40; a minute not offered gives
			// index 0.
			int minuteIndex = Math.max(0, minutes.indexOf(ic.get(Calendar.MINUTE) / MINUTE_STEP * MINUTE_STEP));
			minuteView.setViewAdapter(new NumericWheelAdapter(activity, minutes, minuteIndex));
			minuteView.setCurrentItem(minuteIndex);

			dayView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// The hour value is read before the list is refilled, so the same hour stays
					// chosen if the new day offers it.
					int hour = hours.get(hourView.getCurrentItem());
					fillHours();
					int index = Math.max(0, hours.indexOf(hour));
					hourView.setViewAdapter(new NumericWheelAdapter(activity, hours, index));
					hourView.setCurrentItem(index);
					// Must follow the hour wheel update, as fillMinutes() reads the hour now
					// chosen.
					refreshMinutes();
				}
			});
			hourView.addChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					refreshMinutes();
				}
			});

			bind(dialog, (TextView) layout.findViewById(R.id.time_picker_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (TextView) layout.findViewById(R.id.time_picker_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void refreshMinutes() {
			int minute = minutes.get(minuteView.getCurrentItem());
			fillMinutes();
			int index = Math.max(0, minutes.indexOf(minute));
			minuteView.setViewAdapter(new NumericWheelAdapter(activity, minutes, index));
			minuteView.setCurrentItem(index);
		}

		/** earliest: now + startMinutes rounded up to the step; latest: now + endMinutes, not before earliest. */
		private void computeRange() {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.MINUTE, startMinutes);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			// E.g. now 14:23:45 and startMinutes 30 give 14:53:00; rest is 3, so 7 is added and
			// earliest is 15:00.
			int rest = c.get(Calendar.MINUTE) % MINUTE_STEP;
			if (rest != 0) {
				c.add(Calendar.MINUTE, MINUTE_STEP - rest);
			}
			earliest = c.getTime();
			Calendar l = Calendar.getInstance();
			l.add(Calendar.MINUTE, endMinutes);
			// latest keeps the seconds of now; an end before the start shrinks the window to the
			// earliest time alone.
			latest = l.getTime().before(earliest) ? earliest : l.getTime();
		}

		private void fillDays() {
			days.clear();
			Calendar c = Calendar.getInstance();
			c.setTime(earliest);
			// Starts at midnight of the earliest day; seconds and milliseconds are already zero
			// from earliest. E.g. earliest Monday 23:00 and latest Tuesday 01:00 give two days,
			// since Wednesday midnight is after latest.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			while (!c.getTime().after(latest)) {
				days.add(c.getTime());
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}

		private int indexOfDay(Calendar time) {
			for (int i = 0; i < days.size(); i++) {
				Calendar d = Calendar.getInstance();
				d.setTime(days.get(i));
				if (d.get(Calendar.YEAR) == time.get(Calendar.YEAR)
						&& d.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR)) {
					return i;
				}
			}
			// A day not in the list selects the first day.
			return 0;
		}

		private void fillHours() {
			hours.clear();
			Calendar c = Calendar.getInstance();
			for (int h = 0; h < 24; h++) {
				c.setTime(days.get(dayView.getCurrentItem()));
				c.set(Calendar.HOUR_OF_DAY, h);
				// An hour is offered when its last slot, h:50, is not before earliest and h:00 is
				// not after latest; with earliest 15:00, hour 14 ends at 14:50 and is dropped.
				c.set(Calendar.MINUTE, 60 - MINUTE_STEP);
				boolean endsAfterEarliest = !c.getTime().before(earliest);
				c.set(Calendar.MINUTE, 0);
				boolean startsBeforeLatest = !c.getTime().after(latest);
				if (endsAfterEarliest && startsBeforeLatest) {
					hours.add(h);
				}
			}
		}

		private void fillMinutes() {
			minutes.clear();
			Calendar c = Calendar.getInstance();
			for (int m = 0; m < 60; m += MINUTE_STEP) {
				c.setTime(days.get(dayView.getCurrentItem()));
				c.set(Calendar.HOUR_OF_DAY, hours.get(hourView.getCurrentItem()));
				c.set(Calendar.MINUTE, m);
				// Both ends count: with latest 16:35, hour 16 offers 0, 10, 20 and 30.
				if (!c.getTime().before(earliest) && !c.getTime().after(latest)) {
					minutes.add(m);
				}
			}
		}

		private static Date parse(String time) {
			if (TextUtils.isEmpty(time)) {
				return null;
			}
			try {
				// Reads the text in the default locale and time zone; unreadable text gives null,
				// as empty text does.
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
			} catch (ParseException e) {
				return null;
			}
		}

		private void bind(final TimePickerDialog dialog, TextView button, String text,
						  final DialogInterface.OnClickListener listener, final int which) {
			// As in AppraiseAlertDialog: no text hides the button, and no listener makes a click
			// just dismiss.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
