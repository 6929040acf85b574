/*
 * Date and time helpers built around a shared Calendar in the China locale and a SimpleDateFormat
 * field that each formatting call replaces. getNowTime and getWeekByDay reset the shared calendar.
 * getYear, getMonth, getDay, getHour, getMinute and getWeek then report whichever instant was set
 * last, or the construction time. getInstance lazily creates one unsynchronized shared instance.
 * The static week method and the two timestamp conversions use no shared fields.
 */
package com.dz.tt.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历工具库
 */
@SuppressLint("SimpleDateFormat")
public class CalendarUtils {
	private Calendar calendar = null;
	private SimpleDateFormat format;
	private static CalendarUtils calendarUtils = null;
	public static final int FORMAT_12 = 1;//12小时制
	public static final int FORMAT_24 = 2;//24小时制
	
	public CalendarUtils() {
		if (calendar == null) {
			calendar = Calendar.getInstance(Locale.CHINA);
		}
	}
	
	public Calendar getCalendar() {
		return calendar;
	}
	
	public static CalendarUtils getInstance() {
		if (calendarUtils == null) {
			calendarUtils = new CalendarUtils();
		}
		return calendarUtils;
	}
	
	/**
	 * 获取当前时间
	 * @param type 12小时制 FORMAT_12，24小时制FORMAT_24
	 * @return 当前系统时间 
	 */
	public String getNowTime(int type) {
		String time = "";
		// Resetting the shared calendar to now also changes what the single-field getters return
		// afterwards.
		calendar = Calendar.getInstance(Locale.CHINA);
		switch (type) {
		case FORMAT_12:
			// "hh" gives 01 to 12 with no AM/PM marker. A type other than the two constants
			// returns an empty string.
			format = new SimpleDateFormat("y-M-d hh:mm:ss");
			time = format.format(calendar.getTime());
			break;
		case FORMAT_24:
			format = new SimpleDateFormat("y-M-d HH:mm:ss");
			time = format.format(calendar.getTime());
			break;
		default:
			break;
		}
		return time;
	}
	
	public int getYear() {
		format = new SimpleDateFormat("y");
		String  year = format.format(calendar.getTime());
		// Each getter formats one field of the shared calendar and parses it back. The single "y"
		// still prints the full year.
		return Integer.parseInt(year);
	}
	
	public int getMonth() {
		format = new SimpleDateFormat("M");
		String month = format.format(calendar.getTime());
		return Integer.parseInt(month);
	}
	
	public int getDay() {
		format = new SimpleDateFormat("d");
		String day = format.format(calendar.getTime());
		return Integer.parseInt(day);
	}
	
	public int getHour() {
		format = new SimpleDateFormat("H");
		String hour = format.format(calendar.getTime());
		return Integer.parseInt(hour);
	}
	
	public int getMinute() {
		format = new SimpleDateFormat("m");
		String minute = format.format(calendar.getTime());
		return Integer.parseInt(minute);
	}
	
	/**
	 * 获取星期
	 */
	public String getWeek() {
		format = new SimpleDateFormat("EEE");
		String week = format.format(calendar.getTime());
		return week;
	}
	
	/**
	 * 根据日期计算星期
	 */
	public String getWeekByDay(int year, int month, int day) {
		calendar = Calendar.getInstance(Locale.CHINA);
		// Calendar.set takes a zero-based month, so January is 0 here. CaculateWeekDay takes 1 for
		// January.
		calendar.set(year, month, day);
		format = new SimpleDateFormat("EEE");
		String week = format.format(calendar.getTime());
		return week;
	}
	
	/**
	 * 时间字符串分割
	 * @param division 分割字符串
	 * @return eg: 2013-02-05
	 */
	public String[] SubsDate(String date, String division) {
		String dateTemp = date.replace(" ", division);
		// Spaces become the divider, everything from the last divider on is cut, and the rest is
		// split. For example, "a-b c" with "-" becomes "a-b-c", then "a-b", then {"a","b"}. split
		// treats the divider as a regex. If no divider is found, lastIndexOf gives -1 and
		// substring throws.
		return dateTemp.substring(0, dateTemp.lastIndexOf(division)).split(division);
	}
	
	/**
	 * Date 类型时减去小时
	 * @return 时间戳
	 */
	public long subtractHour(Date data, int hour) {
		// The product is computed in int before the subtraction, so it stays exact only up to 596
		// hours.
		return data.getTime() - 1000 * 60 * 60 * hour;
	}
	
	/**
	 * 字符串时间转时间戳
	 * @param time 2013-07-11 23:59:59
	 * @return 时间戳，解析失败时为0
	 */
	public long getTimestamp(String time) {
		// 0 is returned when parsing fails. The text is read in the default time zone.
		long timestamp = 0L;
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date data = format.parse(time);
			timestamp = data.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return timestamp;
	}
	
	/**
	 * 根据时间戳转出String类型的年月日
	 * @param time 时间戳
	 * @return 时间字符串
	 */
	public String getTimeStringByTimetamp(long time) {
		SimpleDateFormat format =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// format accepts the long as a Number of epoch milliseconds.
		return format.format(time);
	}
	
	/**
	 * 根据年月日计算星期
	 * @param y 年
	 * @param m 月
	 * @param d 日
	 * @return 星期
	 */
	public static String CaculateWeekDay(int y, int m, int d) {
		// 一月、二月按上一年的十三、十四月计算
		if (m == 1) {
			m = 13;
			y--;
		}
		if (m == 2) {
			m = 14;
			y--;
		}
		// January and February count as months 13 and 14 of the previous year. The sum taken mod 7
		// plus 1 gives 1 to 7, which the switch maps to Monday through Sunday.
		int week = (d + 2 * m + 3 * (m + 1) / 5 + y + y / 4 - y / 100 + y / 400) % 7 + 1;
		
		String weekstr = "";
		
		switch (week) {
		case 1:
			weekstr = "星期一";
			break;
		case 2:
			weekstr = "星期二";
			break;
		case 3:
			weekstr = "星期三";
			break;
		case 4:
			weekstr = "星期四";
			break;
		case 5:
			weekstr = "星期五";
			break;
		case 6:
			weekstr = "星期六";
			break;
		case 7:
			weekstr = "星期日";
			break;
		default:
			break;
		}
		return weekstr;
	}
}
