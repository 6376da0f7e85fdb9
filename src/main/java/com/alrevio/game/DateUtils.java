/*
 * Reads the year, month and day of month from a millisecond timestamp or from a Calendar. Each
 * long overload builds a Calendar in the default time zone and hands it to the matching Calendar
 * overload. The weekday fields hold the numbers that Calendar.DAY_OF_WEEK returns.
 */
package com.alrevio.game;

import java.util.Calendar;

public class DateUtils
{
	public static int sunday = 1;
	public static int monday = 2;
	public static int tuesday = 3;
	public static int wednesday = 4;
	public static int thursday = 5;
	public static int friday = 6;
	public static int saturday = 7;

	public static int getYear(long localDate)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(localDate);

		return getYear(calendar);
	}
	
	public static int getYear(Calendar calendar)
	{
		return calendar.get(Calendar.YEAR);
	}
	
	public static int getMonth(long localDate)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(localDate);

		return getMonth(calendar);
	}

	/**
	 * Calendar.MONTH counts from 0, so adding 1 makes January 1 and December 12.
	 */
	public static int getMonth(Calendar calendar)
	{
		return calendar.get(Calendar.MONTH) + 1;
	}

	public static int getDayOfMonth(long localDate)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(localDate);

		return getDayOfMonth(calendar);
	}
	
	public static int getDayOfMonth(Calendar calendar)
	{
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

}
