/*
 * Time helpers that format the current time with a pattern the caller gives, parse
 * pattern-formatted strings into a Date or epoch milliseconds, and turn a past timestamp into a
 * short relative label. getTimeDiff calls parseStringToMillis, which calls parseStringToDate. It
 * then compares the elapsed minutes with the minutes since midnight from getTodayMinutes to choose
 * the label.
 */
package client.xfzd.com.freamworklibs.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String getCurrentTimeBySpecialFormat(String specialFormat){
        // A new SimpleDateFormat is built on every call; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(specialFormat);
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        return time;
    }

    /**
     * 将指定格式的时间字符串转换为 Date
     * @param timeStr 指定格式的时间字符串
     * @param formatter 指定时间格式的 formatter
     * eg.String timestr = "20140826 2119";
     *    SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd HHmm");
     * @return 转换成功返回 Date 类型时间，转换错误返回空 date
     */
    public static Date parseStringToDate(String timeStr, SimpleDateFormat formatter) {

        Date date = null;
        try {
            date = formatter.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将指定格式的时间字符串转换为 距离1970年的毫秒数
     * @param timeStr 指定格式的时间字符串
     * @param formatter 指定时间格式的 formatter
     * eg.String timestr = "20140826 2119";
     *    SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd HHmm");
     * @return 转换成功返回 毫秒数，转换错误返回-1
     */
    public static long parseStringToMillis(String timeStr, SimpleDateFormat formatter) {

        Date date = parseStringToDate(timeStr, formatter);
        if(date == null){
            return -1;
        }
        return date.getTime();
    }

    public static long getTodayMinutes(){
        // Minutes since midnight in the GMT+8 zone, e.g. 14:30 gives 14*60+30 = 870.
        Time t = new Time("GMT+8");
        t.setToNow();
        int hour = t.hour;
        int minute = t.minute;
        long todayMinutes = hour*60 + minute;

        return todayMinutes;

    }

    /**
     * 【传入的时间】和【当前的时间】之间的差距
     * @param lastTime  最后的时间
     * @param formatter 指定时间格式的 formatter
     */
    public static String getTimeDiff( String lastTime, SimpleDateFormat formatter ) {

        long last = parseStringToMillis(lastTime, formatter);
        // Any negative value, including a valid date before 1970, is treated as a parse failure
        // and gives an empty string.
        if(last < 0){
            return "";
        }

        // A timestamp in the future makes diff negative. minutes is then below todayMinutes and
        // not above 0, so the label prefixed with 1 is returned.
        long diff = System.currentTimeMillis() - last;
        long minutes = diff / ( 1000 * 60 );
        String show = "\ufffd\ufffd\ufffd\ufffd";
        long todayMinutes = getTodayMinutes();

        // minutes below todayMinutes means the time falls after midnight today. E.g. with
        // todayMinutes 870 and 135 minutes elapsed, 135 > 60 gives 135 / 60 = 2 whole hours in the
        // label.
        if( minutes < todayMinutes ){
            if(minutes>60){
                show = minutes / 60 +"\u0421\u02b1\u01f0";
            }else if(minutes > 0){
                show = minutes+"\ufffd\ufffd\ufffd\ufffd\u01f0";
            }else{
                show = "1\ufffd\ufffd\ufffd\ufffd\u01f0";
            }

            return show;
        }

        // Less than 1440 minutes before midnight means the previous day, which gets a fixed label.
        if( (minutes - todayMinutes) < 1440 ) {
            return "\ufffd\ufffd\ufffd\ufffd";
        }

        // The thresholds are 525600 (365 × 1440), 43200 (30 × 1440) and 1440 minutes, each divided
        // with truncation, e.g. 100000 minutes gives 100000 / 43200 = 2. A value that matches none
        // of them keeps the initial label.
        if ( minutes > 525600 ) {
            show  = minutes / 525600 + "\ufffd\ufffd\u01f0";
        } else if ( minutes > 43200 ) {
            show  = minutes / 43200 + "\ufffd\ufffd\u01f0";
        } else if ( minutes > (1440)) {
            show  = minutes / (1440) + "\ufffd\ufffd\u01f0";
        }
        return show;
    }

}
