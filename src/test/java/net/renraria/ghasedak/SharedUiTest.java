package net.renraria.ghasedak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToolbar;
import net.renraria.ghasedak.CustomUI.CustomToolbar2;
import net.renraria.ghasedak.CustomUI.CustomizeDatePicker;
import net.renraria.ghasedak.CustomUI.GifView;
import net.renraria.ghasedak.CustomUI.MyViewPager;
import net.renraria.ghasedak.date.DateConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedUiTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void yesNoDialogHandsTheAnswerToItsCallback() {
		List<Integer> answers = new ArrayList<>();
		// A fresh dialog is made for each button, since a click closes the dialog.
		for (int button : new int[] { R.id.btn_yes, R.id.btn_no }) {
			CustomDialog dialog = new CustomDialog(activity, "Delete?", "Yes", "No");
			dialog.setListener(answers::add);
			dialog.show();
			dialog.findViewById(button).performClick();
			assertTrue(!dialog.isShowing());
		}
		// The callback gets exactly one answer per click, in click order.
		assertEquals(List.of(CustomDialog.RESULT_YES, CustomDialog.RESULT_NO), answers);
	}

	@Test
	public void datePickerStepsAcrossTheJalaliMonthEnd() {
		CustomizeDatePicker picker = new CustomizeDatePicker(activity);
		// months[10] is the eleventh month, Bahman, which has 30 days.
		String[] months = activity.getResources().getStringArray(R.array.shamsi_month);
		set(picker, "1402", months[10], "30");

		click(picker, R.id.img_month_up); // Esfand 1402 has 29 days: the day is clamped
		assertArrayEquals(new int[] { 1402, 12, 29 }, picker.getDate());
		assertEquals(months[11], text(picker, R.id.edt_month));
		click(picker, R.id.img_day_up); // past the month end the day wraps to 1
		assertEquals("1", text(picker, R.id.edt_day));
		click(picker, R.id.img_day_down); // and back before 1 to the month's last day
		assertEquals("29", text(picker, R.id.edt_day));

		click(picker, R.id.img_year_up); // 1403 is a leap year: Esfand has 30 days
		click(picker, R.id.img_day_up);
		assertArrayEquals(new int[] { 1403, 12, 30 }, picker.getDate());
		// The month wraps without changing the year: 1403/1/30, then 1402/1/30, then Esfand 1402
		// clamps 30 to 29.
		click(picker, R.id.img_month_up); // Esfand wraps to Farvardin
		click(picker, R.id.img_year_down);
		click(picker, R.id.img_month_down);
		assertArrayEquals(new int[] { 1402, 12, 29 }, picker.getDate());
	}

	@Test
	public void datePickerStartsOnTodayInJalali() {
		android.text.format.Time now = new android.text.format.Time();
		now.setToNow();
		// Time counts months from 0, while the converter counts from 1.
		int[] today = DateConverter.toPersian(new int[] { now.year, now.month + 1, now.monthDay });
		assertArrayEquals(today, new CustomizeDatePicker(activity).getDate());
	}

	@Test
	public void dateConverterTurnsGregorianToJalaliAndBack() {
		// 20 March 2024 is Nowruz, the first day of 1403. 1403 is a leap year, so its last day, 30
		// Esfand, falls on 20 March 2025.
		assertArrayEquals(new int[] { 1403, 1, 1 }, DateConverter.toPersian(new int[] { 2024, 3, 20 }));
		assertArrayEquals(new int[] { 1403, 12, 30 }, DateConverter.toPersian(new int[] { 2025, 3, 20 }));
		assertArrayEquals(new int[] { 2025, 3, 20 }, DateConverter.toGregorian(new int[] { 1403, 12, 30 }));
		assertArrayEquals(new int[] { 2025, 3, 21 }, DateConverter.toGregorian(new int[] { 1404, 1, 1 }));
	}

	@Test
	public void toolbarTapSendsTheBroadcastTheScreensListenFor() {
		CustomToolbar toolbar = new CustomToolbar(activity);
		toolbar.findViewById(R.id.img_setting).performClick();
		// With no task list set, the tap sends the plain toolbar-click broadcast.
		assertEquals(activity.getString(R.string.fltr_toolbar_click), lastBroadcast().getAction());

		// with the main screen running, the tap asks it for the "more" screen
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// The class name must match MainActivity's exactly, or the tap falls back to the plain
		// broadcast.
		task.topActivity = new ComponentName(activity.getPackageName(),
				"net.renraria.ghasedak.Activity.MainActivity");
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
		toolbar.findViewById(R.id.img_setting).performClick();
		assertEquals(activity.getString(R.string.rgstr_broad_more_called), lastBroadcast().getAction());

		CustomToolbar2 back = new CustomToolbar2(activity);
		back.findViewById(R.id.img_setting).performClick();
		// The second toolbar's icon closes the screen instead of broadcasting.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mainPagerTakesOverTheScrollerItSlowsDown() {
		// slowDownScroll dereferences the scroller set through the support library's field names
		new MyViewPager(activity).slowDownScroll();
	}

	@Test
	public void progressViewMadeInCodeTurnsWhenShown() {
		GifView progress = new GifView(activity);
		// Going through GONE makes the later VISIBLE a real change of visibility.
		progress.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		assertNotNull(progress.getAnimation());
	}

	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		// Throws if nothing has been broadcast yet.
		return sent.get(sent.size() - 1);
	}

	/**
	 * The month is set by its name, as the picker shows it, not by its number.
	 */
	private static void set(CustomizeDatePicker picker, String year, String month, String day) {
		((EditText) picker.findViewById(R.id.edt_year)).setText(year);
		((EditText) picker.findViewById(R.id.edt_month)).setText(month);
		((EditText) picker.findViewById(R.id.edt_day)).setText(day);
	}

	private static void click(CustomizeDatePicker picker, int id) {
		picker.findViewById(id).performClick();
	}

	private static String text(CustomizeDatePicker picker, int id) {
		return ((EditText) picker.findViewById(id)).getText().toString();
	}
}
