/*
 * Formats and parses times for display: it turns the time since a moment into "刚刚", minutes-ago,
 * hours-ago or days-ago text or a date string, converts between epoch numbers, "yyyy-MM-dd
 * HH:mm:ss" strings, Date and Calendar, and splits the gap between two such strings into days,
 * hours, minutes and seconds. Most methods are static and build a new SimpleDateFormat on each
 * call. The interval methods are instance methods reached through the lazily created singleton
 * from getInstance, and each of them parses both strings again through getTime, which clamps the
 * result at zero. A static timestamp lets isFastDoubleClick accept at most one click per 3000 ms.
 */
package com.eldero.kuwei.util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 
 * 时间处理工具类
 * 
 */
public class TimeUtil {
	
	/**
	 * Time in ms of the last click that isFastDoubleClick accepted; it is static, so one value is
	 * shared by every caller, and its starting value of 0 lets the first click pass.
	 */
	private static long lastClickTime;//控制点击时间
	private static TimeUtil timeUtil = null;
	
	/**
	 * Synchronized so that two threads can't both see null and each create an instance.
	 */
	public synchronized  static TimeUtil getInstance(){
		if(timeUtil == null){
			timeUtil = new TimeUtil();
		}
		return timeUtil;
	}

	/**
	 * 将时间转为几小时前、几分钟前的格式 若和当前不在同一天，显示日期如：08-09 19:40
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeStr(Date time) {

		String result = "次时";
		/**
		 * 发布时间和当前时间的毫秒差
		 */
		Date now = new Date();

		// Elapsed ms from time to now; the "same day" test below means less than 24 elapsed hours,
		// not the same calendar date, so something 23 hours ago gives "23小时前".
		long diff = now.getTime() - time.getTime();

		now.setHours(23);
		now.setMinutes(59);
		now.setSeconds(59);

		// 同一天
		if (diff / (1000 * 60 * 60 * 24) == 0) {
			// 几分钟前（1小时以内）
			if (diff < (1000 * 60 * 60)) {
				if (diff < 1000 * 60) {
					result = "刚刚";
				} else {
					// Whole minutes, rounded down: a diff of 150000 ms gives 150000 / 60000 = 2,
					// so "2分钟前".
					result = (diff / (1000 * 60)) + "分钟前";
				}
			} else {

				// Whole hours, rounded down: a diff of 7200000 ms gives "2小时前".
				result = diff / (1000 * 60 * 60) + "小时前";
			}

		}
		// 不同一天
		else {
			// 24 hours or more: shows month, day and 24-hour time, e.g. "08-09 19:40", with no
			// year.
			SimpleDateFormat dateformat = new SimpleDateFormat(
					"MM-dd HH:mm", Locale.ENGLISH);
			result = dateformat.format(time);
		}

		return result;
	}

	public static String getTimeStr2(long rawdate) {
		String result = "次时";
		Date now = new Date();
		long diff = now.getTime() - rawdate;
		now.setHours(23);
		now.setMinutes(59);
		now.setSeconds(59);
		// Whole elapsed days; 1 to 9 gives "N天前" (3 days gives "3天前"), and 10 or more switches to
		// a full date with the year.
		long _days = diff / (1000 * 60 * 60 * 24);
		if (_days == 0) {
			if (diff < (1000 * 60 * 60)) {
				if (diff < 1000 * 60) {
					result = "刚刚";
				} else {
					result = (diff / (1000 * 60)) + "分钟前";
				}
			} else {
				result = diff / (1000 * 60 * 60) + "小时前";
			}
		} else {
			if (_days < 10)
				result = _days + "天前";
			else {
				SimpleDateFormat dateformat = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm", Locale.ENGLISH);
				result = dateformat.format(rawdate);
			}
		}
		return result;
	}

	/**
	 * Wraps epoch milliseconds in a Date and reuses the Date version.
	 */
	public static String getTimeStr(long rawdate) {
		Date temp = new Date(rawdate);
		return getTimeStr(temp);
	}

	/**
	 * 将传过来的字符串日期转化为Date类型，并调用
	 * 
	 * @param time
	 * @return
	 */
	public static String getTimeStr(String time) {

		// When parsing fails, the stack trace is printed and date stays null, which is then passed
		// on to getTimeStr(Date).
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return getTimeStr(date);

	}
	
	/**
	 * 返回系统时间
	 * @param style 日期格式，eg："yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static String getDateStr(String style){
		// Formats the current time in the given pattern with the default locale and time zone.
		DateFormat format = new SimpleDateFormat(style);
		Date date = new Date();
		String shareTime = format.format(date);
		return shareTime;
	}
	
	/**
	 * 返回Date
	 * @param str String
	 * @return Date
	 */
	public static Date getDateByStr(String str){
		// Returns null when str does not match "yyyy-MM-dd HH:mm:ss".
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 本地时间(1970)转格式化日期(yy,yy-mm-dd hh:mm)
	 * @param time
	 * @return
	 */
	public static String getStrBylong(long time) {
		String timestr="";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long st = 0;

		// A 10-digit value is read as seconds and made into ms by appending "000" (1600000000
		// becomes 1600000000000); values of any other length are used as ms.
		if (String.valueOf(time).length() == 10) {
			st = Long.valueOf(String.valueOf(time) + "000");
		} else {
			st = time;
		}
		Date dt = new Date(st);

		// The result comes from getDateString, so a time on today's date reads "今天  HH:mm".
		timestr = getDateString(dt);

		return timestr;
	}
	/**
	 * 格式化日期，当天显示为"今天  HH:mm"，否则为"yyyy-MM-dd HH:mm"
	 * @param date
	 * @return
	 */
	public static String getDateString(Date date) {
		String result = "04月03日 12:30";
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat df2 = new SimpleDateFormat("今天  HH:mm");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTime(new Date());
		// "Today" means the same day of the year and the same year in the default time zone.
		if (calendar.get(Calendar.DAY_OF_YEAR) == currentTime
				.get(Calendar.DAY_OF_YEAR)
				&& calendar.get(Calendar.YEAR) == currentTime
						.get(Calendar.YEAR)) {
			result = df2.format(date);
		} else {
			result = df.format(date);
		}
		return result;
	}
	/**
	 * 本地时间(1970)转格式化日期(yy-mm-dd)
	 * @param time
	 * @return
	 */
	public static String getStrBylongShort(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long st = 0;

		// The same seconds-to-milliseconds rule as in getStrBylong.
		if (String.valueOf(time).length() == 10) {
			st = Long.valueOf(String.valueOf(time) + "000");
		} else {
			st = time;
		}
		Date dt = new Date(st);

		return df.format(dt);
	}
	
	public static String getStrBylongShort(String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String t = time;
		
		// The text form: a 10-character string gets "000" appended, and an empty string is
		// returned unchanged.
		if (String.valueOf(t).length() == 10) {
			t = time + "000";
		} 
		if (t == null || t.equals("")){
			return time;
		}
		Date dt = new Date(Long.valueOf(t));
		return df.format(dt);
	}
	
	
	/**
	 * 计算两个时间之间的间隔
	 * 
	 * @param begin_time
	 *            "yyyy-MM-dd HH:mm:ss"
	 * @param finish_time
	 *            "yyyy-MM-dd HH:mm:ss"
	 * @return 间隔毫秒数，小于0时返回0
	 */
	public long getTime(String begin_time, String finish_time) {
		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Both strings are read as GMT+8. If either one fails to parse, its Date stays null and is
		// passed on to dateTOCalendar.
		df2.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Date begin_d = null;
		Date finish_d = null;
		try {
			begin_d = df2.parse(begin_time);
			finish_d = df2.parse(finish_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long t = dateTOCalendar(finish_d).getTimeInMillis()
				- dateTOCalendar(begin_d).getTimeInMillis();
		// A finish before the begin gives 0 and not a negative gap; a finish 90 s after the begin
		// gives 90000.
		if (t < 0)
			t = 0;
		return t;

	}

	public String CountDownFormat(String begin_time, String finish_time) {
		// The total is computed once for the seconds field, while the days, hours and minutes
		// helpers each parse both strings again.
		long cTime = getTime(begin_time, finish_time);

		return getDeadDays(begin_time, finish_time)
				+ "\ufffd\ufffd"
				+ String.format("%02d",
						getDeadHour(begin_time, finish_time))
				+ "\u0421\u02b1"
				+ String.format("%02d",
						getDeadMinute(begin_time, finish_time))
				+ "\ufffd\ufffd"
				+ String.format("%02d", getDeadMills(cTime))
				+ "\ufffd\ufffd";
	}

	public int getDeadDays(String begin_time, String finish_time) {
		// Whole days in the gap, e.g. 90061000 ms / 86400000 = 1.
		return (int) (getTime(begin_time, finish_time) / (1000 * 60 * 60 * 24));
	}

	/**
	 * 计算小时
	 * 
	 * @param begin_time
	 * @param finish_time
	 * @return
	 */
	public int getDeadHour(String begin_time, String finish_time) {
		int deadHour = 0;
		long a = getTime(begin_time, finish_time);
		// Hours left after whole days: 90061000 % 86400000 = 3661000, and 3661000 / 3600000 = 1.
		deadHour = ((int) (a % (1000 * 60 * 60 * 24))) / (1000 * 60 * 60);
		return deadHour;
	}

	/***
	 * 计算分钟
	 * 
	 * @param begin_time
	 * @param finish_time
	 * @return
	 */
	public int getDeadMinute(String begin_time, String finish_time) {
		int deadMinute = 0;// 时间差的分

		long a = getTime(begin_time, finish_time);

		// Minutes left after whole hours: 3661000 % 3600000 = 61000, and 61000 / 60000 = 1.
		deadMinute = ((int) (((int) (a % (1000 * 60 * 60 * 24))) % (1000 * 60 * 60)))
				/ (1000 * 60);
		return deadMinute;
	}

	/**
	 * 计算秒
	 * 
	 * @param cTime
	 * @return
	 */
	public int getDeadMills(long cTime) {
		int deadMills = 0;
		// Seconds left after whole minutes: 61000 % 60000 = 1000, and 1000 / 1000 = 1. The value
		// after taking the day remainder is below 86400000, so the int casts keep it whole.
		deadMills = ((int) (((int) (((int) (cTime % (1000 * 60 * 60 * 24))) % (1000 * 60 * 60)))
				% (1000 * 60))) / 1000;
		return deadMills;
	}

	/**
	 * 将Date转换成Calendar
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar dateTOCalendar(Date date) {
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		return mCalendar;
	}

	/**
	 * 将String转换成Calendar
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar dateTOCalendar(String date) {
		Calendar mCalendar = Calendar.getInstance();
		// Expects "yyyy-MM-dd HH:mm:ss". The month is lowered by 1 because Calendar months start
		// at 0, so "05" becomes 4. set() leaves the millisecond field at the value getInstance
		// gave it.
		int eyear = Integer.parseInt(date.split(" ")[0].split("-")[0]);
		int emonth = Integer.parseInt(date.split(" ")[0].split("-")[1]) - 1;
		int eday = Integer.parseInt(date.split(" ")[0].split("-")[2]);
		int hours = Integer.parseInt(date.split(" ")[1].split(":")[0]);
		int minutes = Integer.parseInt(date.split(" ")[1].split(":")[1]);
		int seconds = Integer.parseInt(date.split(" ")[1].split(":")[2]);
		mCalendar.set(eyear, emonth, eday, hours, minutes, seconds);
		return mCalendar;
	}

	void log(String txt) {
		Log.i("weibo", "TimeCalculator--" + txt);
	}
	
	public static String getEn(Date time){
		// Abbreviated English month name with a dot, unpadded day and four-digit year.
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM. d, yyyy",Locale.ENGLISH);
		String ens = sdf2.format(time);
		return ens;
	}
	
	/**
	 * 控制点击速限
	 * @return
	 */
	  public static boolean isFastDoubleClick() {
		        long time = System.currentTimeMillis();    
		        // A click within 3000 ms of the last accepted one returns true and does not update
		        // lastClickTime, so the window always counts from the last accepted click.
		        if ( time - lastClickTime < 3000) {  
		            return true;
		        }
		        lastClickTime = time;  
		        return false; 
		    }
}
