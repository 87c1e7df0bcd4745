/*
 * A date picker with three disabled text fields for year, month name and day, each with an up and
 * a down image button. It starts at today's date converted by DateConverter.toPersian, with month
 * names taken from R.array.shamsi_month. Months 1 to 6 have 31 days, 7 to 11 have 30, and month 12
 * has 29 or 30. A listener object built with the picker is attached to each of the six buttons.
 * The static stepUp and stepDown receive the picker and a field code, parse the current text, move
 * one step with wrap-around, and keep the day within the month's length. getDate reads the
 * displayed values back as numbers.
 */
package net.renraria.ghasedak.CustomUI;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.date.DateConverter;
import net.renraria.ghasedak.date.DateState;

public class CustomizeDatePicker extends LinearLayout {
	/**
	 * Updated only by an upward day step. Other changes to the day field leave it unchanged.
	 */
	String dayText = "";
	LayoutInflater inflater;
	Context context;
	ImageView yearUpButton;
	EditText yearEdit;
	ImageView yearDownButton;
	ImageView monthUpButton;
	EditText monthEdit;
	ImageView monthDownButton;
	ImageView dayUpButton;
	EditText dayEdit;
	ImageView dayDownButton;
	DateConverter dateConverter;
	DateState dateState;

	public CustomizeDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		dateConverter = new DateConverter();
		dateState = new DateState();
		initViews();
	}

	public CustomizeDatePicker(Context context) {
		super(context);
		this.context = context;
		dateConverter = new DateConverter();
		dateState = new DateState();
		initViews();
	}

	/**
	 * Returns -1 for a month outside 1 to 12. For month 12 it stores year, 12, 1 in dateState and
	 * passes the year read back, minus one, to DateConverter.isLeapYear.
	 */
	final int getDaysInMonth(int month, int year) {
		int days = -1;
		if (month > 0 && month < 7)
			days = 31;
		if (month > 6 && month < 12)
			days = 30;
		// The last month has 30 days only in a leap year
		if (month == 12) {
			dateState.setDate(year, month, 1);
			int ai[] = dateState.getDate();
			if (DateConverter.isLeapYear(ai[0] - 1))
				days = 30;
			else
				days = 29;
		}
		return days;
	}

	/**
	 * Text that matches none of the twelve names maps to month 1.
	 */
	private int getMonthNumber(String s) {
		int i = 1;
		String as[] = getResources().getStringArray(R.array.shamsi_month);
		if (s.equals(as[0]))
			i = 1;
		else if (s.equals(as[1]))
			i = 2;
		else if (s.equals(as[2]))
			i = 3;
		else if (s.equals(as[3]))
			i = 4;
		else if (s.equals(as[4]))
			i = 5;
		else if (s.equals(as[5]))
			i = 6;
		else if (s.equals(as[6]))
			i = 7;
		else if (s.equals(as[7]))
			i = 8;
		else if (s.equals(as[8]))
			i = 9;
		else if (s.equals(as[9]))
			i = 10;
		else if (s.equals(as[10]))
			i = 11;
		else if (s.equals(as[11]))
			i = 12;
		return i;
	}

	/**
	 * Any number outside 1 to 12 yields the first month's name.
	 */
	private String getMonthName(int i) {
		String s = null;
		String as[] = getResources().getStringArray(R.array.shamsi_month);
		switch (i) {
		case 1:
			s = as[0];
			break;
		case 2:
			s = as[1];
			break;
		case 3:
			s = as[2];
			break;
		case 4:
			s = as[3];
			break;
		case 5:
			s = as[4];
			break;
		case 6:
			s = as[5];
			break;
		case 7:
			s = as[6];
			break;
		case 8:
			s = as[7];
			break;
		case 9:
			s = as[8];
			break;
		case 10:
			s = as[9];
			break;
		case 11:
			s = as[10];
			break;
		case 12:
			s = as[11];
			break;
		default:
			s = as[0];
			break;
		}
		return s;
	}

	// field: 1 = year, 2 = month, 3 = day
	static void stepUp(CustomizeDatePicker picker, int field) {
		// The fallback for wrap-around: month 12 stepping up and a day past the month's end both
		// become 1.
		int value = 1;
		switch (field) {
		// Only the year text changes, so the day is not rechecked against a shorter month 12 in
		// the new year.
		case 1: {
			int year = Integer.valueOf(picker.yearEdit.getText().toString())
					.intValue() + 1;
			picker.yearEdit.setText(String.valueOf(year));
			break;
		}
		case 2: {
			int month = picker.getMonthNumber(picker.monthEdit.getText()
					.toString()) + 1;
			// Example: month 12 gives 13, so value stays 1 and month 1 is shown.
			if (month != 13)
				value = month;
			int day = Integer.valueOf(picker.dayEdit.getText().toString());
			int maxDay = picker.getDaysInMonth(value,
					Integer.valueOf(picker.yearEdit.getText().toString())
							.intValue());
			// Clamps the day to the new month's length. For example, day 31 in month 6 stepping to
			// month 7 becomes 30.
			if (day > maxDay)
				picker.dayEdit.setText(String.valueOf(maxDay));
			picker.monthEdit.setText(picker.getMonthName(value));
			break;
		}
		case 3: {
			int day = Integer.valueOf(picker.dayEdit.getText().toString())
					.intValue() + 1;
			// Example: day 30 in month 7 (30 days) gives 31, which is past the end, so the day
			// wraps to 1.
			if (day <= picker.getDaysInMonth(
					picker.getMonthNumber(picker.monthEdit.getText().toString()),
					Integer.valueOf(picker.yearEdit.getText().toString())
							.intValue()))
				value = day;
			picker.dayEdit.setText(String.valueOf(value));
			picker.dayText = String.valueOf(value);
			break;
		}
		default:
			break;
		}
	}

	private void initViews() {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) (inflater.inflate(
				R.layout.customize_date_picker, null));
		addView(layout);

		yearUpButton = (ImageView) layout.findViewById(R.id.img_year_up);
		yearEdit = (EditText) layout.findViewById(R.id.edt_year);
		yearDownButton = (ImageView) layout.findViewById(R.id.img_year_down);
		monthUpButton = (ImageView) layout.findViewById(R.id.img_month_up);
		monthEdit = (EditText) layout.findViewById(R.id.edt_month);
		monthDownButton = (ImageView) layout.findViewById(R.id.img_month_down);
		dayUpButton = (ImageView) layout.findViewById(R.id.img_day_up);
		dayEdit = (EditText) layout.findViewById(R.id.edt_day);
		dayDownButton = (ImageView) layout.findViewById(R.id.img_day_down);
		Typeface fontLight = Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.type_face));
		dayEdit.setTypeface(fontLight);
		// The fields are disabled, so only the arrow buttons change them. Their text is always
		// produced by this class, which keeps Integer.valueOf from seeing typed input.
		dayEdit.setEnabled(false);
		monthEdit.setTypeface(fontLight);
		monthEdit.setEnabled(false);
		yearEdit.setTypeface(fontLight);
		yearEdit.setEnabled(false);

		Time time = new Time();
		time.setToNow();

		// Time.month counts from 0, hence the +1 before conversion.
		int ai[] = { time.year, time.month + 1, time.monthDay };
		int ai1[] = DateConverter.toPersian(ai);
		dayEdit.setText(String.valueOf(ai1[2]));
		monthEdit.setText(getMonthName(ai1[1]));
		yearEdit.setText(String.valueOf(ai1[0]));

		yearUpButton.setOnClickListener(new YearUpListener(this));
		monthUpButton.setOnClickListener(new MonthUpListener(this));
		dayUpButton.setOnClickListener(new DayUpListener(this));

		yearDownButton
				.setOnClickListener(new YearDownListener(this));
		monthDownButton
				.setOnClickListener(new MonthDownListener(this));
		dayDownButton.setOnClickListener(new DayDownListener(this));
	}

	// field: 1 = year, 2 = month, 3 = day
	static void stepDown(CustomizeDatePicker picker, int field) {
		switch (field) {
		case 1: {
			int year = Integer.valueOf(picker.yearEdit.getText().toString())
					.intValue() - 1;
			picker.yearEdit.setText(String.valueOf(year));
			break;
		}
		case 2: {
			int month = picker.getMonthNumber(picker.monthEdit.getText()
					.toString()) - 1;
			// Month 1 stepping down wraps to month 12.
			if (month == 0)
				month = 12;
			int day = Integer.valueOf(picker.dayEdit.getText().toString());
			int maxDay = picker.getDaysInMonth(month,
					Integer.valueOf(picker.yearEdit.getText().toString())
							.intValue());
			if (day > maxDay)
				picker.dayEdit.setText(String.valueOf(maxDay));
			picker.monthEdit.setText(picker.getMonthName(month));
			break;
		}
		case 3: {
			int day = Integer.valueOf(picker.dayEdit.getText().toString())
					.intValue() - 1;
			int maxDay = picker.getDaysInMonth(
					picker.getMonthNumber(picker.monthEdit.getText().toString()),
					Integer.valueOf(picker.yearEdit.getText().toString())
							.intValue());
			// Day 1 stepping down gives 0, which wraps to the month's last day, for example 31 in
			// month 3.
			int value = day > 0 ? day : maxDay;
			picker.dayEdit.setText(String.valueOf(value));
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Returns {year, month number, day} as displayed, in the converted calendar rather than the
	 * device's calendar.
	 */
	public final int[] getDate() {
		int ai[] = new int[3];
		ai[0] = Integer.valueOf(yearEdit.getText().toString()).intValue();
		ai[1] = getMonthNumber(monthEdit.getText().toString());
		ai[2] = Integer.valueOf(dayEdit.getText().toString()).intValue();
		return ai;
	}
}
