/*
 * The constructor parses the three dates, clamps the selection into range, builds the dialog in
 * code and fills the year wheel. refreshMonths and refreshDays then rebuild the lower wheels from
 * the shared selected Calendar. Each wheel listener writes its unit into selected and refreshes
 * the wheels below it, so the lists match the wheels and selected stays between start and end.
 * show displays the dialog; setScrollUnit only hides wheels.
 */
package com.quavivia.client.user.utils.time;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavivia.client.R;
import com.quavivia.client.order.adapter.NumericWheelAdapter;
import com.quavivia.client.order.callback.OnWheelChangedListener;
import com.quavivia.client.order.view.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A date picker of year, month and day wheels between a start and an end date ("yyyy-MM-dd");
 * confirm hands the chosen date in that format to the ResultHandler.
 */
public class TimeSelector {

	public enum SCROLLTYPE {
		YEAR, MONTH, DAY
	}

	public interface ResultHandler {
		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd";

	private final Activity activity;
	private final ResultHandler handler;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	/**
	 * The one value every wheel edits and confirm formats. The lists below hold what each wheel
	 * shows, index for index.
	 */
	private final Calendar selected = Calendar.getInstance();
	private final Dialog dialog;
	private final WheelView yearView, monthView, dayView;
	private final List<Integer> years = new ArrayList<Integer>();
	private final List<Integer> months = new ArrayList<Integer>();
	private final List<Integer> days = new ArrayList<Integer>();

	public TimeSelector(Activity activity, ResultHandler resultHandler, String startDate, String endDate,
						String selectedDate) {
		this.activity = activity;
		this.handler = resultHandler;
		// A missing or unparsable start falls back to the epoch, end to now, and selected to end.
		start.setTime(parse(startDate, new Date(0)));
		end.setTime(parse(endDate, new Date()));
		selected.setTime(parse(selectedDate, end.getTime()));
		// A selection outside the range moves to end, so a selected year past end's year opens on
		// the end date.
		if (selected.before(start) || selected.after(end)) {
			selected.setTime(end.getTime());
		}

		dialog = new Dialog(activity, R.style.Dialog);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);
		LinearLayout buttons = new LinearLayout(activity);
		Button cancel = new Button(activity);
		cancel.setText(R.string.cancel);
		Button confirm = new Button(activity);
		confirm.setText(R.string.confirm);
		buttons.addView(cancel);
		// A zero-width spacer with weight 1 takes the spare width, pushing cancel to the left edge
		// and confirm to the right.
		buttons.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1f));
		buttons.addView(confirm);
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout wheels = new LinearLayout(activity);
		yearView = new WheelView(activity);
		monthView = new WheelView(activity);
		dayView = new WheelView(activity);
		// Width 0 with weight 1 each, so the visible wheels split the row evenly.
		wheels.addView(yearView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		wheels.addView(monthView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		wheels.addView(dayView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// Bottom gravity and full width set the dialog along the lower edge of the screen.
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero-padded yyyy-MM-dd: month 3 and day 7 come out as 03 and 07.
				handler.handle(new SimpleDateFormat(FORMAT).format(selected.getTime()));
				dialog.dismiss();
			}
		});

		// One entry per year from start's year to end's year, both included.
		for (int y = start.get(Calendar.YEAR); y <= end.get(Calendar.YEAR); y++) {
			years.add(y);
		}
		int yearIndex = years.indexOf(selected.get(Calendar.YEAR));
		yearView.setViewAdapter(new NumericWheelAdapter(activity, years, yearIndex));
		yearView.setCurrentItem(yearIndex);
		// Months depend on the year and days on year and month, so refreshMonths must run before
		// refreshDays.
		refreshMonths();
		refreshDays();

		yearView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Day 1 first, so the change cannot roll the date on; on January 31, setting
				// February directly would land in March. The kept day is therefore 1, and the
				// wheel ends on the first day allowed.
				selected.set(Calendar.DAY_OF_MONTH, 1);
				// The wheel index maps into years, so that list must not change while the wheel
				// shows it.
				selected.set(Calendar.YEAR, years.get(newValue));
				refreshMonths();
				refreshDays();
			}
		});
		monthView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selected.set(Calendar.DAY_OF_MONTH, 1);
				// Wheel months are 1-based; Calendar.MONTH is 0-based, hence the -1.
				selected.set(Calendar.MONTH, months.get(newValue) - 1);
				refreshDays();
			}
		});
		dayView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Only the day changes, so no lower wheel needs a rebuild.
				selected.set(Calendar.DAY_OF_MONTH, days.get(newValue));
			}
		});
	}

	/** Keeps the chosen day of month where it can; months and days outside the range are left out. */
	private void refreshMonths() {
		// Read before the moves below change selected.
		int day = selected.get(Calendar.DAY_OF_MONTH);
		int month = selected.get(Calendar.MONTH) + 1;
		int year = selected.get(Calendar.YEAR);
		months.clear();
		// Only start's year is cut at start's month and only end's year at end's month. Start in
		// April and end in September of one year offer months 4 to 9.
		int first = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
		int last = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
		for (int m = first; m <= last; m++) {
			months.add(m);
		}
		// Clamped into first..last: month 2 with first 4 becomes 4.
		month = Math.max(first, Math.min(last, month));
		// Day 1 before the month is set stops a rollover. The day is then put back cut to the
		// month's length, so 31 moved to June becomes 30.
		selected.set(Calendar.DAY_OF_MONTH, 1);
		selected.set(Calendar.MONTH, month - 1);
		selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
		int index = months.indexOf(month);
		// A new adapter each time, since the list changes; the same index goes to adapter and
		// wheel.
		monthView.setViewAdapter(new NumericWheelAdapter(activity, months, index));
		monthView.setCurrentItem(index);
	}

	/**
	 * Days run from start's day in start's month, or else from 1, up to end's day in end's month,
	 * or else to the month's length; selected's day is then clamped into that span.
	 */
	private void refreshDays() {
		int year = selected.get(Calendar.YEAR);
		int month = selected.get(Calendar.MONTH);
		days.clear();
		boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH);
		boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH);
		int first = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
		// getActualMaximum gives 28 to 31 for the current month, e.g. 29 for February of a leap
		// year.
		int last = endMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int d = first; d <= last; d++) {
			days.add(d);
		}
		// With start's day 10 in this month and a selected day of 1, the day becomes 10.
		int day = Math.max(first, Math.min(last, selected.get(Calendar.DAY_OF_MONTH)));
		selected.set(Calendar.DAY_OF_MONTH, day);
		int index = days.indexOf(day);
		dayView.setViewAdapter(new NumericWheelAdapter(activity, days, index));
		dayView.setCurrentItem(index);
	}

	/** Shows only the wheels of the given units. */
	public void setScrollUnit(SCROLLTYPE... types) {
		// Units not passed are GONE and the rest share their width. A hidden wheel's unit keeps
		// its current value in the confirmed date.
		List<SCROLLTYPE> shown = Arrays.asList(types);
		yearView.setVisibility(shown.contains(SCROLLTYPE.YEAR) ? View.VISIBLE : View.GONE);
		monthView.setVisibility(shown.contains(SCROLLTYPE.MONTH) ? View.VISIBLE : View.GONE);
		dayView.setVisibility(shown.contains(SCROLLTYPE.DAY) ? View.VISIBLE : View.GONE);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Returns fallback for null, empty or unparsable text. The formatter is lenient by default, so
	 * month 13 rolls into the next year instead of failing, and text after a valid date is
	 * ignored.
	 */
	private static Date parse(String text, Date fallback) {
		if (text == null || text.length() == 0) {
			return fallback;
		}
		try {
			// A new formatter per call; the parsed date falls at midnight in the default time
			// zone.
			return new SimpleDateFormat(FORMAT).parse(text);
		} catch (ParseException e) {
			return fallback;
		}
	}
}
