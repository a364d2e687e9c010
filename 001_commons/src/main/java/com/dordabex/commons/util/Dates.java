/*
 * Date helpers built on Calendar and a per-thread cache of SimpleDateFormat objects. Formatting
 * and parsing go through getFormat, so each thread creates one formatter per pattern and reuses
 * it. The arithmetic helpers copy the Date into a fresh Calendar in the default time zone and
 * return a new Date, leaving the argument unchanged. CleverParser chooses a pattern by matching
 * the input against learned regexes, then falls back to the default pattern.
 */
package com.dordabex.commons.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Dates {
	private static final Log logger = LogFactory.getLog(Dates.class);

	/** 日期格式：yyyy-MM-dd HH:mm:ss */
	public static final String PATTER_DEFAULT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Each thread gets its own map, so one cached SimpleDateFormat, which keeps mutable state, is
	 * never used by two threads at once.
	 */
	public static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS_CACHE = new ThreadLocal<Map<String, SimpleDateFormat>>() {
		@Override
		protected Map<String, SimpleDateFormat> initialValue() {
			return new HashMap<String, SimpleDateFormat>();
		}
	};

	/**
	 * 获取SimpleDateFormat对象
	 * <p>
	 * 创建后会进行缓存.
	 * 
	 * @param pattern 日期格式表达式
	 * @return SimpleDateFormat对象
	 */
	public static SimpleDateFormat getFormat(String pattern) {
		Map<String, SimpleDateFormat> formats = FORMATS_CACHE.get();
		SimpleDateFormat format = formats.get(pattern);
		if(format == null) {
			format = new SimpleDateFormat(pattern);
			formats.put(pattern, format);
		}
		return format;
	}

	/** 获取所有已缓存的SimpleDateFormat */
	public static Map<String, ? extends DateFormat> getFormats() {
		// Returns the calling thread's own live map; formatters cached by other threads are not
		// included.
		return FORMATS_CACHE.get();
	}

	/** 在合适的单位上加上时间的增量 */
	public static Date add(Date date, int field, int amount) {
		// Calendar.add carries overflow into larger fields and clamps the day, e.g. adding one
		// month to Jan 31 gives the last day of February.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(field, amount);
		return cal.getTime();
	}

	/** 加上天数 */
	public static Date addDay(Date date, int amount) {
		return add(date, Calendar.DATE, amount);
	}

	/** 加上月份数 */
	public static Date addMonth(Date date, int amount) {
		return add(date, Calendar.MONTH, amount);
	}

	/** 清除时间为0 */
	public static void clearTime(Calendar cal) {
		// HOUR_OF_DAY is used so afternoon times also reset to midnight rather than to noon.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	/** 清除时间为0 */
	public static Date clearTime(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		clearTime(cal);
		return cal.getTime();
	}

	/** 计算日期之间相差的天数 */
	public static int diffDay(Date d1, Date d2) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(d1);
		c2.setTime(d2);
		boolean reverse = false;
		// The pair is ordered so c1 is the later date; the sign is restored on return.
		if(c1.before(c2)) {
			Calendar temp = c1;
			c1 = c2;
			c2 = temp;
			reverse = true;
		}
		// Starts from the day-of-year difference, then adds the length of each year c1 steps back
		// through. E.g. 2017-01-02 minus 2016-12-31: 2 - 366 = -364, then c1 moves to 2016 and 366
		// is added, giving 2. Time of day is ignored.
		int res = c1.get(Calendar.DAY_OF_YEAR) - c2.get(Calendar.DAY_OF_YEAR);
		while(c1.get(Calendar.YEAR) > c2.get(Calendar.YEAR)) {
			c1.set(Calendar.YEAR, c1.get(Calendar.YEAR) - 1);
			res += c1.getActualMaximum(Calendar.DAY_OF_YEAR);
		}
		return reverse ? -res : res;
	}

	/**
	 * 获取指定年份和月份的最于一天的日期
	 * <p>
	 * 比如: endDayOfMonth(2017, 1), 返回2017-01-31 00:00:00<br/>
	 * 比如: endDayOfMonth(2017, 2), 返回2017-02-28 00:00:00
	 * 
	 * @param year 年份（四位）
	 * @param month 月份 (1~12)
	 * @return 日期
	 */
	public static Date endDayOfMonth(Integer year, Integer month) {
		Calendar c = Calendar.getInstance();
		// Clears the time first so the result is at midnight. The day is set to 1 so that today's
		// day, such as the 31st, cannot roll a shorter month into the next. The month is 1-based
		// here and converted to Calendar's 0-based month.
		clearTime(c);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month -1);
		int lastDayOfMonth = c.getActualMaximum(Calendar.DATE);
		c.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
		return c.getTime();
	}


	public static String format(Date date) {
		return format(date, PATTER_DEFAULT);
	}

	public static String format(Date date, String pattern) {
		return getFormat(pattern).format(date);
	}

	/** 获取时间中的某一个字段的值。如年、月、日、时、分等 */
	public static int get(Date date, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(field);
	}

	/** 获取时间中的某一个字段的最大值。如年、月、日、时、分等 */
	public static int getActualMaxmum(Date date, int field) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.getActualMaximum(field);
	}

	/** 获取指定日期（date）是否月末 */
	public static boolean isEndOfMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// 如果是最后一天 返回true 否则返回false
		if(cal.get(Calendar.DATE) == cal.getActualMaximum(Calendar.DATE)) {
			return true;
		}
		return false;
	}

	public static Date now() {
		return new Date();
	}

	public static Date parse(String dstr) {
		return parse(dstr, PATTER_DEFAULT);
	}

	/**
	 * A parse failure is logged and returns null instead of throwing, so callers must check for
	 * null.
	 */
	public static Date parse(String dstr, String pattern) {
		try {
			return getFormat(pattern).parse(dstr);
		} catch(Exception e) {
			logger.error(new StringBuilder("用[").append(pattern).append("]将[").append(dstr)
					.append("]转为日期时失败").toString());
			return null;
		}

	}

	/** 设置时间中的某一个字段的值。如年、月、日、时、分等 */
	public static Date set(Date date, int field, int value) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(field, value);
		return cal.getTime();
	}

	/**
	 * 将指定的时间段拆分为多个区间
	 * <p>
	 * split(fromDate, toDate, step)会将区间fromDate ~ toDate拆分成多个区间：<br/>
	 * [fromDate, fromDate + step),
	 * [fromDate + step, fromDate + 2 * step),
	 * ...
	 * [fromDate + i * step, toDate]
	 * </p>
	 * 
	 * @param from 区间的左端点日期
	 * @param to   区间的右端点日期
	 * @param stepDay 每一次拆分的区间步长（单位：天）
	 * @return 返回区间端点日期的列表
	 */
	public static Date[] split(Date from, Date to, int stepDay) {
		List<Date> list = new ArrayList<Date>();
		list.add(from);
		Date tempTo = from;
		while(tempTo.before(to)) {
			// Each step adds stepDay to the previous endpoint, and the last step is clamped to to.
			// E.g. Jan 1 to Jan 10 with step 4 gives Jan 1, 5, 9, 10. If from is not before to,
			// the result holds only from.
			tempTo = addDay(from, stepDay);
			if(tempTo.after(to)) {
				tempTo = to;
			}
			list.add(tempTo);
			from = tempTo;
		}
		return list.toArray(new Date[list.size()]);
	}

	/** 获取今天 */
	public static Date today() {
		return clearTime(now());
	}

	public static boolean isWeekend(Date day){
		// A null argument checks the current date.
		day = day == null ? now() : day;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week 0 is Sunday and week 6 is
		// Saturday.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		boolean r = false;
		switch (week) {
			case 0:
				r = true;
				break;
			case 6:
				r = true;
				break;
		}
		return r;
	}

	public static class CleverParser {
		/**
		 * HashMap iteration order is unspecified, so when several regexes match, which pattern
		 * parse uses is not fixed.
		 */
		private Map<String, Pattern> learnedPatterns = new HashMap<String, Pattern>();

		public void learn(String datePattern, Pattern regex) {
			learnedPatterns.put(datePattern, regex);
		}

		public void forget(String datePattern) {
			learnedPatterns.remove(datePattern);
		}

		public Date parse(String dateStr) {
			for(String datePattern : learnedPatterns.keySet()) {
				if(learnedPatterns.get(datePattern).matcher(dateStr).matches()) {
					return Dates.parse(dateStr, datePattern);
				}
			}
			// No learned regex matched, so the default pattern is tried; it returns null if that
			// parse fails too.
			return Dates.parse(dateStr);
		}
	}

}
