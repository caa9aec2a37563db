/*
 * Turns dates and byte counts into display strings. Every time method ends in formatTime(Date,
 * ...), which falls back to a default pattern and to the current time. The number methods work on
 * the text form of a float: they pad it with zeros and cut it at a computed length, so extra
 * digits are truncated, not rounded. The size constants pick the unit: the largest of GB, MB or KB
 * that does not exceed the length.
 */
package client.xfzd.com.freamworklibs.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式控制常用函数集合。
 *
 */
public class FormatUtil {
	/**
	 * 1024^3 is 2^30, which still fits in int arithmetic before it widens to long.
	 */
	private final static long Gigabytes = 1024 * 1024 * 1024;
	private final static long Megabytes = 1024 * 1024;
	private final static long Kilobytes = 1024;
	
	/**
	 * 任意输入日期/时间转换到指定日期/时间显示格式的字符串。
	 * @param date 输入的日期/时间（为null时自动取系统时间）。
	 * @param format 指定的日期/时间显示格式（默认为yyyy-MM-dd HH:mm:ss）。
	 * @return 适合显示的日期/时间字符串。
	 */
	public static String formatTime(Date date, String... format) {
		String			formatString;
		
		formatString = (format.length == 0 ? null : format[0]);
		if (formatString == null) {
			formatString = "yyyy-MM-dd HH:mm:ss";
		}
		
		// A new SimpleDateFormat is built on every call, so no formatter state is shared between
		// calls.
		return new SimpleDateFormat(formatString).format((date == null ? new Date(System.currentTimeMillis()) : date));
	}

	/**
	 * 任意输入日期/时间转换到指定日期/时间显示格式的字符串。
	 * @param time 输入的日期/时间（对应System.currentTimeMillis()或new Date().getTime()的返回值）。
	 * @param format 指定的日期/时间显示格式（默认为yyyy-MM-dd HH:mm:ss）。
	 * @return 适合显示的日期/时间字符串。
	 */
	public static String formatTime(long time, String... format) {
		return FormatUtil.formatTime(new Date(time), format);
	}
	
	/**
	 * 当前时间转换到指定日期/时间显示格式的字符串。
	 * @param format 指定的日期/时间显示格式（默认为yyyy-MM-dd HH:mm:ss）。
	 * @return 适合显示的日期/时间字符串。
	 */
	public static String formatCurrentTime(String... format) {
		return FormatUtil.formatTime(null, format);
	}
	
	/**
	 * 小数转换为指定位数显示格式的字符串。
	 * @param decimal 输入小数。
	 * @param digit 小数位数，默认为2位。
	 * @return 适合显示的数字字符串（不够位数不足补0，溢出直接舍弃）。
	 */
	public static String formatDecimal(float decimal, int... digit) {
		int			decimalDigit;
		float	decimalFloat;
		
		decimalDigit = digit.length > 0 ? digit[0] : 2;
		// The cut length is the position of '.' plus the digits plus one for the dot; zero or
		// negative keeps only the integer part. Example: 3.14159f with 2 digits has its dot at 1,
		// end 4, giving "3.14"; 2.5f with 3 digits pads to "2.500".
		if (decimalDigit <= 0) decimalDigit = 0;
		else ++ decimalDigit;
		decimalFloat = decimal;
		return (String.valueOf(decimalFloat) + "0000000000").substring(0, String.valueOf(decimalFloat).indexOf('.') + decimalDigit);
	}
	
	/**
	 * 任意输入数字转换到指定位数显示格式的字符串。
	 * @param length 输入的数据长度，以字节总数为单位。
	 * @param digit 小数位数，digit[0]/digit[1]/digit[2]分别用于GB/MB/KB，缺少时依次取前一项，默认为2位。
	 * @return 适合显示的数字字符串（不够位数不足补0）。
	 */
	public static String formatLength(long length, int... digit) {
		String result;
		
		if (length >= Gigabytes) {
			int     digit1 = digit.length > 0 ? digit[0] : 2;
			
			if (digit1 > 0) ++ digit1;
			else digit1 = 0;
			result = (String.valueOf((float) (length * 1.0 / Gigabytes)) + "0000000000").substring(0, String.valueOf((float) (length * 1.0 / Gigabytes)).indexOf('.') + digit1) + "GB";
		}
		else if (length >= Megabytes) {
			// MB falls back to the GB digit count when only one entry is given; KB below falls
			// back further, to digit[1] and then digit[0].
			int     digit2 = (digit.length > 1 ? digit[1] : (digit.length > 0 ? digit[0] : 2));
			
			if (digit2 > 0) ++ digit2;
			else digit2 = 0;
			result = (String.valueOf((float) (length * 1.0 / Megabytes)) + "0000000000").substring(0, String.valueOf((float) (length * 1.0 / Megabytes)).indexOf('.') + digit2) + "MB";
		}
		else if (length >= Kilobytes) {
			int     digit3 = (digit.length > 2 ? digit[2] : (digit.length > 1 ? digit[1] : (digit.length > 0 ? digit[0] : 2)));
			
			if (digit3 > 0) ++ digit3;
			else digit3 = 0;
			result = (String.valueOf((float) (length * 1.0 / Kilobytes)) + "0000000000").substring(0, String.valueOf((float) (length * 1.0 / Kilobytes)).indexOf('.') + digit3) + "KB";
		}
		else {
			// Under 1024 bytes the exact count is shown, such as "512B"; a negative length gives
			// the empty string.
			result = (length >= 0 ? String.valueOf(length) + "B" : "");
		}
		
		return result;
	}

	/**
	 * 任意输入数字转换到指定位数显示格式的字符串。整数部分不足digit位时，共显示digit位数字；否则只显示整数部分。
	 * @param length 输入的数据长度，以字节总数为单位。
	 * @param digit 显示的数字位数。
	 * @return 适合显示的数字字符串（不够位数不足补0）。
	 */
	public static String formatLengthOfDigit(long length, int digit) {
		String result;

		if (length >= Gigabytes) {
			int     index = String.valueOf((float) (length * 1.0 / Gigabytes)).indexOf('.');
			
			// When the integer part is shorter than digit characters, digit digits plus the dot
			// are kept; otherwise the cut falls at the dot. With digit 3 in the KB branch, 1536
			// bytes gives "1.50KB", and 512000 bytes gives 500.0 with its dot at 3, so "500KB".
			result = (String.valueOf((float) (length * 1.0 / Gigabytes)) + "0000000000").substring(0, index < digit ? digit + 1 : index) + "GB";
		}
		else if (length >= Megabytes) {
			int     index = String.valueOf((float) (length * 1.0 / Megabytes)).indexOf('.');
			
			result = (String.valueOf((float) (length * 1.0 / Megabytes)) + "0000000000").substring(0, index < digit ? digit + 1 : index) + "MB";
		}
		else if (length >= Kilobytes) {
			int     index = String.valueOf((float) (length * 1.0 / Kilobytes)).indexOf('.');
			
			result = (String.valueOf((float) (length * 1.0 / Kilobytes)) + "0000000000").substring(0, index < digit ? digit + 1 : index) + "KB";
		}
		else {
			result = (length >= 0 ? String.valueOf(length) + "B" : "");
		}
		
		return result;
	}
}
