/*
 * Robolectric tests that drive the category screens and the contact-group dialogs through their
 * views, then check the outcome by querying the app's database. Each test builds activities with
 * Robolectric, clicks list rows and dialog buttons, and reads rows back with one(). Most steps act
 * on ShadowDialog.getLatestDialog(), so each dialog must be shown before the next lookup and the
 * order of clicks matters. The helper that types and confirms also drains the main looper, so
 * queued work finishes before the queries run.
 */
package net.renraria.ghasedak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.Activity.DeleteCategoryGroup;
import net.renraria.ghasedak.Activity.SMSActivity;
import net.renraria.ghasedak.Activity.SMSCategorisedActivity;
import net.renraria.ghasedak.Activity.SelectSMSCategory;
import net.renraria.ghasedak.CustomUI.AddGroupDialog;
import net.renraria.ghasedak.CustomUI.CategoryActionDialog;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Filing messages under categories, the category screens, and deleting contact groups. */
@RunWith(AppTestRunner.class)
public class MessageCategoriesTest {
	/**
	 * Set in setUp before each test and used for string resources and intent contexts.
	 */
	Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A static setting, rewritten before every test; the first test's message uses sender 5
		// and thread "5,9" to match it.
		AppSettings.userId = 5;
	}

	/**
	 * Returns the first column of the first row as text, or null when the query yields no rows;
	 * the cursor is closed either way. Counts come back as strings, e.g. "0".
	 */
	static String one(String sql) {
		Cursor c = DatabaseHelper.getInstance().rawQuery(sql);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	/**
	 * Runs everything queued on the main looper, so posted UI work is done before the test checks
	 * it.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicks a row of the dialog's function list, passing the row number as both position and id.
	 */
	static void clickRow(Dialog dialog, int row) {
		ListView items = (ListView) dialog.findViewById(R.id.lst_smsFunction);
		items.performItemClick(null, row, row);
	}

	/**
	 * Fills the dialog's title field, presses its yes button and drains the looper; used both for
	 * naming categories and for naming groups.
	 */
	static void typeAndConfirm(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.edttitle)).setText(text);
		dialog.findViewById(R.id.btnYes).performClick();
		idle();
	}

	@Test
	public void aMessageFiledUnderANewCategoryIsShownThereAndTheCategoryRenamedAndDeleted() {
		ContentValues sms = new ContentValues();
		sms.put("Text", "meet at five");
		sms.put("Owner", 0);
		sms.put("RemoteId", "5,9");
		sms.put("Status", 2);
		sms.put("SenderId", 5);
		sms.put("Date", "2024-3-20 9:5:2");
		// Stored directly in the sms table so that the chat screen opened next has a message at
		// row 0.
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_sms), sms);
		Intent open = new Intent(app, SMSActivity.class).putExtra(app.getString(R.string.bndl_remoteId), "5,9");
		SMSActivity chat = Robolectric.buildActivity(SMSActivity.class, open).setup().get();

		// Long press: the third action files the message into a category.
		ListView messages = (ListView) chat.findViewById(R.id.lst_sms_messages);
		// Calls the long-click listener directly, which opens the message's action dialog.
		messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
		clickRow(ShadowDialog.getLatestDialog(), 2);
		// The filing action is expected to start SelectSMSCategory, and its intent is then used to
		// build that screen.
		Intent filing = shadowOf(chat).getNextStartedActivity();
		assertEquals(SelectSMSCategory.class.getName(), filing.getComponent().getClassName());
		SelectSMSCategory picker = Robolectric.buildActivity(SelectSMSCategory.class, filing).setup().get();
		ListView categories = (ListView) picker.findViewById(R.id.lst_category_sms);
		// The last row of the category list is the entry that asks for a new name; its position is
		// count minus one.
		categories.performItemClick(null, categories.getCount() - 1, 0);
		typeAndConfirm(ShadowDialog.getLatestDialog(), "Work");
		assertTrue(picker.isFinishing());
		// The new name must exist, and the message text must be linked to its id.
		String id = one("select id from SubjectiveCategorizeName where name='Work'");
		assertEquals(id, one("select categoryId from SubjectiveCategorizeSMS where SMSContent='meet at five'"));

		// Opens the category screen with the new id parsed to an int.
		Intent view = new Intent(app, SMSCategorisedActivity.class)
				.putExtra(app.getString(R.string.bndl_sms_category_id), Integer.parseInt(id));
		Activity category = Robolectric.buildActivity(SMSCategorisedActivity.class, view).setup().get();
		assertEquals("Work", ((TextView) category.findViewById(R.id.txt_title)).getText().toString());
		ListView filed = (ListView) category.findViewById(R.id.lst_category_sms);
		assertEquals(1, filed.getCount());
		// Building the row with no recycled view shows what the adapter renders for the filed
		// message.
		TextView row = (TextView) filed.getAdapter().getView(0, null, filed).findViewById(R.id.txt_sms);
		assertEquals("meet at five", row.getText().toString());

		// Rename, then delete, from the category's action dialog.
		new CategoryActionDialog(category, Integer.parseInt(id), "Work").show();
		// Row 1 of the action dialog renames; the dialog that follows takes the new name.
		clickRow(ShadowDialog.getLatestDialog(), 1);
		typeAndConfirm(ShadowDialog.getLatestDialog(), "Office");
		assertEquals("Office", one("select name from SubjectiveCategorizeName where id=" + id));
		new CategoryActionDialog(category, Integer.parseInt(id), "Office").show();
		// Row 0 deletes, which needs a confirmation dialog whose yes button is pressed next.
		clickRow(ShadowDialog.getLatestDialog(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("0", one("select count(*) from SubjectiveCategorizeName where id=" + id));
		// No filed message rows may remain once the category is gone.
		assertEquals("0", one("select count(*) from SubjectiveCategorizeSMS"));
	}

	@Test
	public void filingTheSameTextUnderAnExistingNameUsesThatCategory() {
		Intent filing = new Intent(app, SelectSMSCategory.class).putExtra(app.getString(R.string.bndl_messageText), "one");
		SelectSMSCategory picker = Robolectric.buildActivity(SelectSMSCategory.class, filing).setup().get();
		ListView categories = (ListView) picker.findViewById(R.id.lst_category_sms);
		categories.performItemClick(null, categories.getCount() - 1, 0);
		typeAndConfirm(ShadowDialog.getLatestDialog(), "Family");
		// A second category is written straight into the name table between the two filings; the
		// second filing must still find the existing Family row by its name.
		ContentValues later = new ContentValues();
		later.put("name", "Later");
		later.put("EnglishName", "Later");
		DatabaseHelper.getInstance().replaceRow(app.getString(R.string.table_SubjectiveCategorizeName), later);

		// Putting a new text on the same intent replaces the earlier extra.
		filing.putExtra(app.getString(R.string.bndl_messageText), "two");
		picker = Robolectric.buildActivity(SelectSMSCategory.class, filing).setup().get();
		categories = (ListView) picker.findViewById(R.id.lst_category_sms);
		categories.performItemClick(null, categories.getCount() - 1, 0);
		typeAndConfirm(ShadowDialog.getLatestDialog(), "Family");
		// Filing under a name already in use must not add a second row with that name.
		assertEquals("1", one("select count(*) from SubjectiveCategorizeName where name='Family'"));
		assertEquals(one("select id from SubjectiveCategorizeName where name='Family'"),
				one("select categoryId from SubjectiveCategorizeSMS where SMSContent='two'"));
	}

	@Test
	public void contactGroupsAddedFromTheGroupDialogAreDeleted() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Plain spinners handed to the dialog; after the add, the first one is expected to select
		// the new name.
		Spinner groups = new Spinner(host), target = new Spinner(host);
		AddGroupDialog add = new AddGroupDialog(host);
		add.setAddListeners(groups, target);
		add.show();
		typeAndConfirm(add, "Friends");
		assertEquals("Friends", groups.getSelectedItem());
		assertEquals("1", one("select count(*) from CategorizationInfo where CategorizationName='Friends'"));
		String group = one("select _id from CategorizationInfo where CategorizationName='Friends'");
		// A member row for contact 3 in the new group, so the deletion can be checked to remove
		// members as well.
		DatabaseHelper.getInstance().execute("insert into CategorizeMember (CtgM_id, ContactId) values (" + group + ", 3)");

		ArrayList<String> names = new ArrayList<String>();
		names.add("Friends");
		Intent intent = new Intent(app, DeleteCategoryGroup.class)
				.putStringArrayListExtra(app.getString(R.string.bndl_category_list), names);
		Activity delete = Robolectric.buildActivity(DeleteCategoryGroup.class, intent).setup().get();
		((android.widget.CheckBox) delete.findViewById(R.id.chckBox_select_all)).setChecked(true);
		// With the select-all box checked, the delete button asks for confirmation, which is
		// answered with yes.
		delete.findViewById(R.id.layout_btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		assertEquals("0", one("select count(*) from CategorizationInfo where CategorizationName='Friends'"));
		// Deleting the group must also clear its member rows.
		assertEquals("0", one("select count(*) from CategorizeMember"));
	}
}
