package net.renraria.ghasedak.date;

/**
 * A date set in Jalali; getDate() gives its Gregorian form, or the Jalali form after toPersian()
 * (toGregorian() switches back).
 */
public final class DateState {
	/**
	 * Holds {0, 0, 0} until setDate is called.
	 */
	int[] jalali = new int[3];
	boolean persian;

	public DateState() {
	}

	public void setDate(int year, int month, int day) {
		jalali = new int[] { year, month, day };
	}

	public int[] getDate() {
		// A copy, so a caller changing the array does not change the stored date.
		return persian ? jalali.clone() : DateConverter.toGregorian(jalali);
	}

	public void toPersian() {
		persian = true;
	}

	public void toGregorian() {
		persian = false;
	}
}
