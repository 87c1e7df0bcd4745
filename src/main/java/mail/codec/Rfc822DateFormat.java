package mail.codec;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * An <code>SimpleDateFormat</code> for creating RFC 822 date headers.
 */
final class Rfc822DateFormat extends SimpleDateFormat {
	/**
	 * Creates a new <code>Rfc822DateFormat</code>.
	 */
	public Rfc822DateFormat() {
		// Use the US locale so that day and month names are in English.
		super("EEE, d MMM yyyy HH:mm:ss ", Locale.US);
	}

	/**
	 * Appends the date in the RFC 822 format followed by the time zone offset.
	 *
	 * @param date
	 *            The date to format.
	 * @param toAppendTo
	 *            The string buffer to append the formatted date to.
	 * @param position
	 *            Used to identify the format field that is to be returned in
	 *            the string buffer, or <code>null</code>.
	 *
	 * @return A reference to <code>toAppendTo</code> with the formatted
	 *         date appended.
	 */
	@Override
    public final StringBuffer format(Date date, StringBuffer toAppendTo,
			FieldPosition position) {
		StringBuffer buffer = super.format(date, toAppendTo, position);
		// Reads the calendar that super.format just set for this date, so the format call must
		// come first. Zone plus DST offset in milliseconds becomes minutes: 3.5 hours gives 210.
		int minutes = (calendar.get(Calendar.ZONE_OFFSET) +
				calendar.get(Calendar.DST_OFFSET)) / 1000 / 60;

		// Is the time zone West of GMT?
		if (minutes < 0) {
			// Yes.
			buffer.append('-');
			// The sign is written separately so the hour and minute parts are never negative.
			minutes = -minutes;
		} else {
			// No.
			buffer.append('+');
		}

		// Calculate and append the hours and minutes to the string buffer.
		String formattedOffset = String.format("%02d%02d", minutes / 60, minutes % 60);
		buffer.append(formattedOffset);
		return buffer;
	}
}
