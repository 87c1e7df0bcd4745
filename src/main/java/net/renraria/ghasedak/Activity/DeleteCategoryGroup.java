/*
 * Shows the category names passed in the launching intent as a multiple-choice list and offers to
 * delete the checked ones behind a yes/no dialog. The select-all checkbox and the dialog each get
 * a listener holding this activity. The static selectAll, deselectAll and deleteSelected helpers
 * act on the activity's list, adapter and database fields. Deleting removes each category's member
 * rows before the category row itself.
 */
package net.renraria.ghasedak.Activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.DeleteContactAdapter;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.CategorizationColumns;
import net.renraria.ghasedak.model.CategoryMemberColumns;

/**
 * This activity let a user to delete a group of categories
 */

public class DeleteCategoryGroup extends Activity implements OnClickListener {
	Button deleteButton;
	LinearLayout deleteLayout;
	TextView deleteText;
	TextView checkboxText;
	CheckBox selectAllBox;
	ListView categoryList;
	DeleteContactAdapter categoryAdapter;
	/**
	 * Category names from the bundle; list positions match its indices because the adapter is
	 * built from this same list.
	 */
	ArrayList categories;
	ContactManager contactManager;
	DatabaseHelper database;

	/**
	 * Checks every position from 0 to categories.size() - 1; deselectAll clears the same range.
	 */
	static void selectAll(DeleteCategoryGroup group) {
		for (int i = 0; i < group.categories.size(); i++) {
			group.categoryList.setItemChecked(i, true);
		}
	}

	static void deselectAll(DeleteCategoryGroup group) {
		for (int i = 0; i < group.categories.size(); i++) {
			group.categoryList.setItemChecked(i, false);
		}
	}

	/**
	 * deletes the checked categories and their members
	 */
	static void deleteSelected(DeleteCategoryGroup group) {
		ArrayList<String> checkedNames = new ArrayList<String>();
		// Only entries whose value is true are taken, and each position is mapped back to its name
		// through the adapter.
		SparseBooleanArray checked = group.categoryList.getCheckedItemPositions();
		int size = checked.size();
		for (int i = 0; i < size; i++) {
			int key = checked.keyAt(i);
			if (checked.valueAt(i)) {
				checkedNames.add((String) group.categoryAdapter.getItem(key));
			}
		}
		// The database handle is fetched again on each delete and kept in the field.
		group.database = group.contactManager.getDatabase();
		for (int i = 0; i < checkedNames.size(); i++) {
			// quotes are doubled to keep the name inside the sql literal
			String quotedName = String.valueOf(checkedNames.get(i)).replace("'", "''");
			// Looks up the category id by name before any row is removed; an apostrophe is
			// doubled, so a name like it's becomes 'it''s' inside the literal.
			Cursor c = group.database.query(
					group.getString(R.string.table_CategorizationInfo),
					CategorizationColumns.nameColumn + "='" + quotedName + "'",
					new String[] { CategorizationColumns.idColumn });
			// Member rows are deleted by the id of the first matching category row; with no match,
			// only the name-based delete below runs, removing every row with that name.
			if (c.moveToNext()) {
				group.database.deleteRows(
						group.getString(R.string.table_CategorizeMember),
						CategoryMemberColumns.ctgMIdColumn + "=" + c.getInt(0));
			}
			// This delete follows the id lookup, since removing the category row first would leave
			// its id unreadable and its members in place.
			group.database.deleteRows(
					group.getString(R.string.table_CategorizationInfo),
					CategorizationColumns.nameColumn + "='" + quotedName + "'");
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.layout_btn_delete) {
			CustomDialog cD = new CustomDialog(this,
					getString(R.string.txt_delete_category),
					getString(R.string.txt_yes), getString(R.string.txt_no));
			// The click only shows the yes/no dialog; any further action is left to the listener
			// given this activity.
			cD.setListener(new DeleteCategoryConfirmListener(this));

			cD.show();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleUpdater lu = new LocaleUpdater(this);
		lu.updateLocale();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_category);
		contactManager = new ContactManager(this);

		categoryList = (ListView) findViewById(R.id.lst_multi_category);
		deleteButton = (Button) findViewById(R.id.btn_delete);
		deleteLayout = (LinearLayout) findViewById(R.id.layout_btn_delete);
		deleteText = (TextView) findViewById(R.id.txt_btn_delete);
		checkboxText = (TextView) findViewById(R.id.txt_checkbox);
		selectAllBox = (CheckBox) findViewById(R.id.chckBox_select_all);
		selectAllBox.setVisibility(View.GONE);

		Bundle bundle = getIntent().getExtras();
		// retrieve the grouped categories list
		categories = bundle.getStringArrayList(
				DeleteCategoryGroup.this.getString(R.string.bndl_category_list));

		selectAllBox.setVisibility(View.VISIBLE);
		selectAllBox
				.setOnCheckedChangeListener(new DeleteCategoryCheckedListener(
						this));

		// initialize the adapter to allow all item to be checkable
		categoryAdapter = new DeleteContactAdapter(getBaseContext(), categories);
		categoryList.setAdapter(categoryAdapter);
		// Multiple choice mode lets getCheckedItemPositions in deleteSelected report every checked
		// row.
		categoryList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		deleteButton.setBackgroundResource(R.drawable.btn_delete);
		deleteText.setText(DeleteCategoryGroup.this
				.getString(R.string.txt_delete));

		deleteLayout.setOnClickListener(this);
		Typeface type = Typeface.createFromAsset(this.getAssets(),
				this.getString(R.string.type_face));
		deleteText.setTypeface(type);
		checkboxText.setTypeface(type);

	}

}
