/*
 * Static helpers parse, shift, compare and describe date-time strings in the "yyyy-MM-dd" and
 * "yyyy-MM-dd HH:mm:ss" layouts, using GregorianCalendar for arithmetic and a new SimpleDateFormat
 * on every call. No state is kept between calls, so the methods can be used in any order. Methods
 * that parse with SimpleDateFormat catch the error, log it through Android Log and return null,
 * false or 0. getDayOfWeek and the String overload of dateAdd split the text by hand, so malformed
 * input throws out of them.
 */
package com.jalvirex.mobile.account.certificate.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeHelper {

	/**
	 * 获取星期几 1.星期日 2.星期一 3.星期二 4.星期三 5.星期四 6.星期五 7.星期六
	 */
	public static int getDayOfWeek(String dateString) {

		// Only the first three "-" pieces are used, and the day piece is cut at its first space,
		// so any time part after the date is ignored.
		Integer year = Integer.valueOf(dateString.split("-")[0]);
		Integer month = Integer.valueOf(dateString.split("-")[1]);
		Integer day = Integer.valueOf(dateString.split("-")[2].split(" ")[0]);
		// 注意,Calendar对象默认一月为0
		GregorianCalendar cal = new GregorianCalendar(year, month - 1, day);
		// The calendar is built at midnight in the default time zone, so only the date part
		// decides the weekday.
		return cal.get(Calendar.DAY_OF_WEEK);

	}

	/**
	 * The deprecated Date getters give the year minus 1900 and a zero-based month, so 1900 is
	 * added back and the month passes through unchanged. type is a Calendar field constant and
	 * addNum may be negative.
	 */
	public static String dateAdd(Date date, int type, int addNum, boolean hms) {
		// 输出格式
		String dateFormat = "";
		// hms only picks the output layout: the time of day is always carried into the calendar,
		// but without hms it is not printed.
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
	 * The fields are parsed by hand and the calendar is lenient, so out-of-range values roll over
	 * instead of failing: day 32 of month 1 becomes day 1 of month 2.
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
			// The hour comes from the text after the first space, and minute and second come from
			// splitting the whole string on ":". With hms the input needs the full layout, and a
			// string with no time part throws ArrayIndexOutOfBoundsException here.
			hour = Integer.valueOf(date.split(" ")[1].split(":")[0]);
			minute = Integer.valueOf(date.split(":")[1]);
			second = Integer.valueOf(date.split(":")[2]);
		}
		// 使用日历类
		Calendar rightNow;
		// Without hms the calendar starts at midnight, so adding hours can still move the date,
		// but the hours themselves are not printed.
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
			// A parse failure of the input reaches this catch, and the method then returns null.
			Log.e("TimeTool.dateFormatTool", e.getMessage());
		}
		return null;
	}

	/**
	 * 按天数得到定义时间字符串
	 */
	@SuppressWarnings("static-access")
	public static String getStatetime(int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		try {
			Calendar date = Calendar.getInstance();
			// date.DATE reaches the static Calendar.DATE through an instance, which is what the
			// annotation suppresses. The time of day is kept, and a negative days moves forward.
			date.add(date.DATE, -days);//把当前日期往前推 days 天
			date1 = date.getTime();
			return format.format(date1).toString().trim();
		} catch (Exception e) {
			Log.e("TimeTool.getStatetime", e.getMessage());
		}
		return null;

	}

	/**
	 * 按天数得到定义时间字符串
	 */
	@SuppressWarnings("static-access")
	public static String getDatetime(String datetime,int days) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		String statetime=null;
		try {
			Calendar date = Calendar.getInstance();
			// The input must include seconds; a date-only string fails to parse, and the method
			// logs the failure and returns null.
			date.setTime(format.parse(datetime));
			date.add(date.DATE, -days);//把指定日期往前推 days 天
			date1 = date.getTime();
			statetime = format.format(date1).toString().trim();
			return statetime;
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
		// The suffix follows a single space. A suffix of "23:59:59" therefore yields a full
		// timestamp that the compare methods can parse.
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
		// Calendar.compareTo compares the millisecond instants of the two calendars.
		int result = c1.compareTo(c2);
		// The result is true only when date1 is strictly earlier. Equal times, later times and
		// unparsable input all give false.
		if (result == 0) {
			// Each outcome is logged at error level, using the outcome as the tag.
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
			Log.e("比较日期出错", e.getMessage());
			return 0;
		}
		// Negative means date1 is earlier, zero equal (or a date that does not parse) and positive later.
		return c1.compareTo(c2);
	}


}
