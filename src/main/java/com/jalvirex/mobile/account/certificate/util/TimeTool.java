/*
 * Static utilities turn "yyyy-MM-dd" and "yyyy-MM-dd HH:mm:ss" strings into calendars, shift them
 * by a field, compare them, or render their distance from now as a short phrase. Every method
 * builds its own SimpleDateFormat and Calendar, so no state is shared and the order of calls does
 * not matter. Methods that parse with SimpleDateFormat log failures through Android Log and return
 * null, false or 0. getDayOfWeek and the String dateAdd split the text by hand and let malformed
 * input throw.
 */
package com.jalvirex.mobile.account.certificate.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeTool {

	/**
	 * 获取星期几 1.星期日 2.星期一 3.星期二 4.星期三 5.星期四 6.星期五 7.星期六
	 */
	public static int getDayOfWeek(String dateString) {

		// The day piece is cut at its first space, so a trailing time is accepted and ignored.
		Integer year = Integer.valueOf(dateString.split("-")[0]);
		Integer month = Integer.valueOf(dateString.split("-")[1]);
		Integer day = Integer.valueOf(dateString.split("-")[2].split(" ")[0]);
		// 注意,Calendar对象默认一月为0
		GregorianCalendar cal = new GregorianCalendar(year, month - 1, day);
		// The weekday is computed for midnight in the default time zone, from the date fields
		// alone.
		return cal.get(Calendar.DAY_OF_WEEK);

	}

	/**
	 * getYear counts from 1900 and getMonth from zero, so only the year needs adjusting before it
	 * goes into GregorianCalendar. type is a Calendar field constant, and a negative addNum moves
	 * backward.
	 */
	public static String dateAdd(Date date, int type, int addNum, boolean hms) {
		// 输出格式
		String dateFormat = "";
		// The flag changes only the printed layout; hours, minutes and seconds take part in the
		// addition either way.
		if (hms)
			dateFormat = "yyyy-MM-dd HH:mm:ss";
		else
			dateFormat = "yyyy-MM-dd";
		// 使用日历类
		Calendar rightNow = new GregorianCalendar(date.getYear() + 1900, date
				.getMonth(), date.getDate(), date.getHours(),
				date.getMinutes(), date.getSeconds());
		// 按指定字段增加
		rightNow.add(type, addNum);
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(rightNow.getTime());
	}

	/**
	 * Fields are read by splitting, not parsed against a pattern, and the lenient calendar rolls
	 * overflow forward: month 13 of a year becomes month 1 of the next year.
	 */
	public static String dateAdd(String date, int type, int addNum, boolean hms) {
		// 输出格式
		String dateFormat = "";
		if (hms)
			dateFormat = "yyyy-MM-dd HH:mm:ss";
		else
			dateFormat = "yyyy-MM-dd";

		Integer year = Integer.valueOf(date.split("-")[0]);
		Integer month = Integer.valueOf(date.split("-")[1]);
		Integer day = Integer.valueOf(date.split("-")[2].split(" ")[0]);
		Integer hour = 0;
		Integer minute = 0;
		Integer second = 0;
		if (hms) {
			// Minute and second are the second and third pieces of the whole string split on ":".
			// With hms the input needs the full layout, or an index exception escapes.
			hour = Integer.valueOf(date.split(" ")[1].split(":")[0]);
			minute = Integer.valueOf(date.split(":")[1]);
			second = Integer.valueOf(date.split(":")[2]);
		}
		// 使用日历类
		Calendar rightNow;
		// A date-only calendar starts at midnight, so an hour shift can still change the printed
		// date.
		if (hms)
			rightNow = new GregorianCalendar(year, month - 1, day, hour,
					minute, second);
		else
			rightNow = new GregorianCalendar(year, month - 1, day);

		// 按指定字段增加
		rightNow.add(type, addNum);
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(rightNow.getTime());
	}

	/**
	 * 把时间转换成相对当前时间的描述。
	 */
	public static String dateFormatTool(String strDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 获取系统当前 按“yyyy-MM-dd HH:mm:ss”格式 的时间
		String now = format.format(new Date(System.currentTimeMillis()));
		java.util.Date currentDate = null;
		try {
			// 将字符型转换成日期型
			currentDate = format.parse(strDate);
			java.util.Date nowDate = format.parse(now);
			// 求两个日期的差距
			Long result = Math.abs(nowDate.getTime() - currentDate.getTime()) / 1000;
			if (result == 0) {// 一秒以内
				strDate = "刚刚";
			} else if (result > 0 && result < 60) {// 一分钟以内
				strDate = Long.toString(result) + "秒前";

			} else if (result >= 60 && result < 3600) {// 一小时以内
				strDate = Long.toString(result / 60) + "分钟前";
			} else if (result >= 3600 && result < 3600 * 24) {// 一天以内
				strDate = Long.toString(result / 3600) + "小时前";
			} else if (result >= 3600 * 24 && result <= 3600 * 24 * 7) {// 一星期以内
				strDate = Long.toString(result / (3600 * 24)) + "天前";
			} else if (result <= 3600 * 24 * 7) {
				strDate = null;
			}
			return strDate;
		} catch (Exception e) {
			Log.e("TimeTool.dateFormatTool", e.getMessage());
		}
		return null;
	}

	/**
	 * 按天数得到定义时间字符串
	 */
	public static String getStatetime(int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Calendar date = Calendar.getInstance();
			// Moving back by DATE crosses month and year boundaries and keeps the current time of
			// day.
			date.add(Calendar.DATE, -days);//把当前日期往前推 days 天
			Date date1 = date.getTime();
			return format.format(date1).toString().trim();
		} catch (Exception e) {
			Log.e("TimeTool.getStatetime", e.getMessage());
		}
		return null;

	}

	/**
	 * 按天数得到定义时间字符串
	 */
	public static String getDatetime(String datetime,int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Calendar date = Calendar.getInstance();
			// A string without seconds does not match the pattern, so the method logs and returns
			// null.
			date.setTime(format.parse(datetime));
			date.add(Calendar.DATE, -days);//把指定日期往前推 days 天
			Date date1 = date.getTime();
			return format.format(date1).toString().trim();
		} catch (Exception e) {
			Log.e("TimeTool.getStatetime", e.getMessage());
		}
		return null;

	}

	/**
	 * 把系统的时间拼上指定的后缀
	 */
	public static String getDate(String addition) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date(System.currentTimeMillis());
		// The current date is joined to the suffix with one space, so a time suffix forms a full
		// timestamp.
		return format.format(now) + " " + addition;
	}

	/**
	 * 比较两个时间的大小
	 */
	public static boolean dateCompare(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Calendar c1 = Calendar.getInstance();
		java.util.Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(sdf.parse(date1));
			c2.setTime(sdf.parse(date2));
		} catch (ParseException e) {
			Log.e("比较日期出错", e.getMessage());
			return false;
		}
		// compareTo orders the two calendars by their millisecond instants.
		int result = c1.compareTo(c2);
		// The result is true only when date1 comes strictly before date2; parse failures also give
		// false.
		if (result == 0) {
			Log.e("c1相等c2", "-------");
			return false;
		} else if (result < 0) {
			Log.e("c1小于c2", "-------");
			return true;
		} else {
			Log.e("c1大于c2", "-------");
			return false;
		}

	}


	/**
	 * 比较两个时间的大小
	 */
	public static int compareDate(String date1, String date2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		java.util.Calendar c1 = Calendar.getInstance();
		java.util.Calendar c2 = Calendar.getInstance();
		try {
			c1.setTime(sdf.parse(date1));
			c2.setTime(sdf.parse(date2));
		} catch (ParseException e) {
			// A parse failure gives 0, the same value as equal times.
			Log.e("比较日期出错", e.getMessage());
			return 0;
		}
		// The result is negative when date1 is earlier, zero when equal (or when a date does not parse) and
		// positive when later.
		return c1.compareTo(c2);
	}


}
