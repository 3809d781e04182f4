/*
 * Packs the current local time into one int: minute in bits 0-5, hour in bits 6-10, day in bits
 * 11-15, month in bits 16-19, years since 1900 from bit 20, and day of week from bit 29.
 */
package com.lanrobex.office.word.sprm;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DosDateTime
{
	public static int currentDosDateTime()
	{
		GregorianCalendar calendar = new GregorianCalendar();
		int minute = calendar.get(Calendar.MINUTE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1;
		int year = calendar.get(Calendar.YEAR) - 1900;
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1, so this step makes Sunday 0.
		dayOfWeek--;
		// packs the fields into a single bit field
		return minute | hour << 6 | day << 11 | month << 16 | year << 20 | dayOfWeek << 29;
	}
}
