/*
 * Converts between time strings and millisecond timestamps. Each call creates a new
 * SimpleDateFormat in the China locale, so no formatter is shared between threads.
 */
package com.dz.tt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类：时间串格式为 "y-M-d HH:mm:ss"，时间戳为毫秒
 */
public class TimeUtils {

	private static final String FORMAT = "y-M-d HH:mm:ss";

	/**
	 * 时间串转毫秒，格式错误返回 0
	 */
	public static long getTimestamp(String time) {
		try {
			// The single y and M letters accept "2016-1-5 08:00:00" as well as padded fields.
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time).getTime();
		} catch (ParseException e) {
			return 0;
		} catch (NullPointerException e) {
			// A null time makes parse throw NullPointerException, so null also gives 0.
			return 0;
		}
	}

	/**
	 * end 比 start 晚多少毫秒
	 */
	public static long differShort(String start, String end) {
		// A negative result means end is earlier than start.
		return getTimestamp(end) - getTimestamp(start);
	}

	/**
	 * 刷新时间的显示，如 "12-14 09:05"
	 */
	public static String getShowTime(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 毫秒转 "yyyy-MM-dd HH:mm"
	 */
	public static String getTimeStringByTimetamp(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}
}
