package net.renraria.ghasedak.date;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

import java.util.GregorianCalendar;

/** Gregorian <-> Jalali dates, each as {year, month 1-12, day}. */
public final class DateConverter {

	public DateConverter() {
	}

	public static int[] toPersian(int[] gregorian) {
		Calendar from = Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("en_US@calendar=gregorian"));
		// Clears every field, so parts not set next do not carry over from the current time.
		from.clear();
		// Calendar months are 0-based, hence -1. Noon in GMT keeps the instant away from midnight,
		// so both calendars read the same day. Example: {2024, 3, 20} gives {1403, 1, 1}.
		from.set(gregorian[0], gregorian[1] - 1, gregorian[2], 12, 0, 0);
		return read(from.getTimeInMillis(), persian());
	}

	public static int[] toGregorian(int[] jalali) {
		Calendar from = persian();
		from.clear();
		from.set(jalali[0], jalali[1] - 1, jalali[2], 12, 0, 0);
		return read(from.getTimeInMillis(), Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("en_US@calendar=gregorian")));
	}

	public static boolean isLeapYear(int gregorianYear) {
		// Gregorian leap rule: 2000 is true, 1900 is false.
		return new GregorianCalendar().isLeapYear(gregorianYear);
	}

	private static Calendar persian() {
		return Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("fa_IR@calendar=persian"));
	}

	private static int[] read(long millis, Calendar to) {
		to.setTimeInMillis(millis);
		// MONTH is 0-based, so 1 is added back to give months 1 to 12.
		return new int[] { to.get(Calendar.YEAR), to.get(Calendar.MONTH) + 1, to.get(Calendar.DAY_OF_MONTH) };
	}
}
