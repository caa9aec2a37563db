/*
 * Turns a "yyyy-MM-dd HH:mm" string into a shorter display form, chosen by whether the time falls
 * today, yesterday or earlier, in local time.
 */
package com.quavivia.client.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MessageUtils {
    private static SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
            Locale.getDefault());

    /**
     * date must start with format "yyyy-MM-dd HH:mm"; returns "HH:mm" for today,
     * "昨天 HH:mm" for yesterday, otherwise "yyyy-MM-dd HH:mm"
     * @param date old time
     * @return new time
     */
    public static String formatTime(String date) {
        String str;
        try {
            // parse reads only the leading pattern and ignores trailing text, so trailing seconds
            // are dropped.
            Date time = mFormatter.parse(date);
            if (isToday(time)) {
                str = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time);
            } else if (isYesterday(time)) {
                str = new SimpleDateFormat("昨天 HH:mm", Locale.getDefault()).format(time);
            } else {
                str = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // "yyyy-MM-dd HH:mm" is 16 characters long, so unparsable text is cut to that width
            // and shorter text is kept whole.
            str = date.length() > 16 ? date.substring(0, 16) : date;
        }
        return str;
    }

    private static boolean isYesterday(Date time) {
        long oldTime = time.getTime();
        // Moves the time one day forward and asks whether it then falls today; for example, 23:30
        // the day before becomes 23:30 today, which counts as yesterday.
        long curTime = oldTime + 24 * 60 * 60 * 1000;
        Date curDate = new Date(curTime);
        return isToday(curDate);
    }

    private static boolean isToday(Date date) {
        // Compares the year, month and day in the default time zone. Locale.CHINA sets calendar
        // rules only, not the zone.
        Calendar dateCal = Calendar.getInstance(Locale.CHINA);
        dateCal.setTime(date);
        int oldYear = dateCal.get(Calendar.YEAR);
        int oldMonth = dateCal.get(Calendar.MONTH);
        int oldDay = dateCal.get(Calendar.DAY_OF_MONTH);

        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        int curYear = calendar.get(Calendar.YEAR);
        int curMonth = calendar.get(Calendar.MONTH);
        int curDay = calendar.get(Calendar.DAY_OF_MONTH);
        return oldYear == curYear && oldMonth == curMonth && oldDay == curDay;
    }
}
