/*
 * Wraps a set of shared date patterns that use the default locale and time zone. Each overload
 * ends in format on the pattern it is given, DEFAULT_DATE_FORMAT when none is named.
 */
package com.SeltaNix.seltanix.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A convenience class to access DateFormat instance with special format.
 */
public class TimeUtils {
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_CN = new SimpleDateFormat(
			"yyyy年MM月dd日");
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");
	/**
	 * "E" adds the day-of-week name in the default locale after the date.
	 */
	public static final SimpleDateFormat DATE_FORMAT_DATE_WEEK = new SimpleDateFormat(
			"yyyy年MM月dd日 E");
    public static final SimpleDateFormat DATE_FORMAT_TIME = new SimpleDateFormat(
            "HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_REMIND = new SimpleDateFormat(
			"HH:mm");

	/**
	 * Throws even when reached through reflection, so the class is never instantiated.
	 */
	private TimeUtils() {
		throw new AssertionError();
	}
	public static String getTime(Date date) {
		return DEFAULT_DATE_FORMAT.format(date);

	}

	public static String getCurrentTimeInString() {
		// getCurrentTimeInLong returns a long, so this picks the millisecond overload, not the
		// Date one.
		return getTime(getCurrentTimeInLong());
	}

	public static String getTime(long timeInMillis) {
		return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
	}

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date(timeInMillis));
	}

	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return getTime(getCurrentTimeInLong(), dateFormat);
	}

	public static String getCurrentDateInString() {
		return getTime(getCurrentTimeInLong(), DATE_FORMAT_DATE);
	}
	/**
	 * Date-only pattern, so the time of day is dropped.
	 */
	public static String getDateInString(Date date) {
		return getTime(date, DATE_FORMAT_DATE);
	}
	
	public static String getTime(Date date, SimpleDateFormat dateFormat) {
		return dateFormat.format(date);
	}

}
