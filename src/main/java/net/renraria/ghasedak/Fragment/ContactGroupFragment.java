/*
 * Lists the stored contact groups from the group-member table in one of two modes. In normal mode,
 * tapping a row opens that group's messages and the bottom button opens compose. In delete mode,
 * entered from the options menu, rows become multi-choice and the same button asks for
 * confirmation. initViews rebuilds the normal-mode list on create, on every resume and through
 * refresh. Helper listeners in this package read and change the package-private fields groupList,
 * groupMembers, selectableAdapter, database and the button views, so those fields must keep their
 * meaning.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Activity.ComposeActivity;
import net.renraria.ghasedak.Activity.SMSActivity;
import net.renraria.ghasedak.Adapters.ContactGroupAdapter;
import net.renraria.ghasedak.Adapters.ContactGroupListAdapter;
import net.renraria.ghasedak.Algorithm.LocaleUpdater;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.GroupColumns;
import net.renraria.ghasedak.model.ListItem;

/**
 * Display all defined contact groups.
 * 
 */
public final class ContactGroupFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Created in onCreateView before initViews runs, because initViews and loadGroupMembers both
	 * query through it.
	 */
	ContactManager dbManager;
	/**
	 * Set by loadGroupMembers; the delete confirmation listener later removes rows through it.
	 */
	DatabaseHelper database;
	LinearLayout composeLayout;
	TextView composeText, selectAllText;
	Button actionButton;
	View rootView;
	ListView groupList;
	Typeface typeface;
	/**
	 * Holds ListItem objects, and list positions index straight into it, so it must be rebuilt
	 * together with any adapter that shows it.
	 */
	List groupMembers;
	/**
	 * onClick reads this to choose between the delete dialog and compose.
	 */
	boolean selectMode = false;
	CheckBox selectAllBox;
	SharedPreferences prefs;
	/**
	 * The delete-mode adapter; the confirmation listener turns checked positions into items
	 * through it.
	 */
	ArrayAdapter selectableAdapter;

	private void initViews() {
		/**
		 * Load and display all contact groups.
		 */
		selectMode = false;
		// Reloaded first so the adapter built next shows the current table; because initViews also
		// clears selectMode, a resume during delete mode returns the screen to normal mode.
		loadGroupMembers();
		ContactGroupListAdapter adapter = new ContactGroupListAdapter(getActivity(), groupMembers, false);
		selectAllBox = (CheckBox) rootView.findViewById(R.id.chckBox_select_all);
		selectAllText = (TextView) rootView.findViewById(R.id.txt_select_all);
		selectAllBox.setVisibility(View.GONE);
		selectAllText.setVisibility(View.GONE);

		groupList = (ListView) rootView.findViewById(R.id.lst_sms);
		groupList.setOnItemClickListener(this);
		groupList.setAdapter(adapter);
		// Loaded from assets on each initViews call and kept in a field, because the delete-mode
		// code reapplies it to the button text.
		typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.type_face));
		selectAllText.setTypeface(typeface);

		actionButton = (Button) rootView.findViewById(R.id.btn_compose);
		
		composeLayout = (LinearLayout) rootView.findViewById(R.id.layout_btn_compose);
		composeText = (TextView) rootView.findViewById(R.id.txt_btn_compose);
		composeLayout.setOnClickListener(this);
		actionButton.setBackgroundResource(R.drawable.btn_add);
		composeText.setText(getString(R.string.txt_add_contact_group));
		composeText.setTypeface(typeface);
		
		//Updates global groups missed SMS counter.
		Cursor c = dbManager.getDatabase().rawQuery(
				"select sum(" + GroupColumns.notReadSmsColumn
						+ ") from "
						+ getString(R.string.table_groupmember_name));
		// The sum query yields one row; only a total of zero sends the broadcast that no unread
		// messages remain, with the extra set to 0, and a nonzero total sends nothing here.
		if (c.moveToFirst()) {
			int count = c.getInt(0);
			if (count == 0) {
				Intent intent = new Intent();
				intent.setAction(getString(R.string.fltr_alert_sms));
				intent.putExtra(getString(R.string.bndl_has_sms), 0);
				getActivity().sendBroadcast(intent);
			}
		}
		c.close();
	}

	final void loadGroupMembers() {
		/**
		 * Loads all groups.
		 */
		groupMembers = new ArrayList();
		database = dbManager.getDatabase();
		// Rows are requested ordered by the update-date column, and inserting each at index 0
		// below reverses that order, so the last row read is shown first.
		Cursor c = database.queryOrdered(getString(R.string.table_groupmember_name),
				new String[] { GroupColumns.remoteIdColumn,
						GroupColumns.groupIdColumn,
						GroupColumns.memberNameColumn,
						GroupColumns.notReadSmsColumn },
				GroupColumns.updateDateColumn);

		while (c.moveToNext()) {
			ListItem groupMember = new ListItem();
			String remoteId = c.getString(0);
			String groupId = c.getString(1);
			// Member names are fetched per group with a further lookup through dbManager, keyed by
			// the group's remote id.
			String numbers = dbManager.getGroupMemberNames(getActivity(),
					remoteId);
			// The remote id is kept as the item's name; the row click and the delete listener both
			// read it back through getName, while the title holds the member names and the count
			// holds the unread count.
			groupMember.setName(remoteId);
			// The group id column must hold an integer string, otherwise Integer.valueOf throws
			// NumberFormatException.
			groupMember.setId(Integer.valueOf(groupId));
			groupMember.setTitle(numbers);
			groupMember.setCount(c.getInt(3));
			// Example: rows read as A, B, C end up in the list as C, B, A.
			groupMembers.add(0, groupMember);
		}
		c.close();
	}

	/**
	 * Saves the delete-mode flag in the default shared preferences; commit writes it synchronously
	 * before returning.
	 */
	final void saveDeleteState(boolean value) {
		SharedPreferences.Editor edt = prefs.edit();
		edt.putBoolean(getString(R.string.shprf_is_delete_group), value);
		edt.commit();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		dbManager = new ContactManager(getActivity());
		rootView = inflater.inflate(R.layout.group, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// initViews needs rootView and dbManager, so it runs only after both are set.
		initViews();

		setHasOptionsMenu(true);

		return rootView;
	}

	public final void refresh() {
		initViews();
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 1 is the value onOptionsItemSelected matches to enter delete mode.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.txt_delete).setIcon(
				getActivity().getResources().getDrawable(
						R.drawable.ic_menu_delete));
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 1:
			// Entering delete mode saves the flag, shows the select-all controls, swaps in a
			// multi-choice adapter, and replaces the row listener so taps only toggle checks.
			saveDeleteState(true);
			selectAllBox.setVisibility(View.VISIBLE);
			selectAllText.setVisibility(View.VISIBLE);
			selectAllText
					.setText(getString(R.string.btn_tab_allContact));
			selectAllBox
					.setOnCheckedChangeListener(new SelectAllCheckListener(this));

			// The adapter is built over the same groupMembers list, so checked positions map
			// directly to groups.
			selectableAdapter = new ContactGroupAdapter(getActivity(), groupMembers);
			groupList.setAdapter(selectableAdapter);
			groupList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			groupList.setOnItemClickListener(new NoOpItemClickListener(this));

			actionButton.setBackgroundResource(R.drawable.btn_delete);
			composeText.setText(getString(R.string.txt_delete));
			composeText.setTypeface(typeface);
			selectMode = true;
			composeLayout.setOnClickListener(this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onClick(View v) {
		// Only the bottom button layout is handled; other view ids do nothing.
		switch (v.getId()) {
		case R.id.layout_btn_compose:
			if (selectMode){
				// The dialog itself deletes nothing; DeleteGroupConfirmListener does the work when
				// the result is yes.
				CustomDialog dlg = new CustomDialog(getActivity(), (getString(R.string.txt_delete_category)), getString(R.string.txt_yes), getString(R.string.txt_no));
				dlg.setListener(new DeleteGroupConfirmListener(this));
				dlg.show();
			}
			else {
			Intent intent = new Intent();
			intent.setClass(getActivity(), ComposeActivity.class);
			// Compose starts with empty text and a flag saying it was opened from the message
			// list.
			intent.putExtra(getString(R.string.bndl_messageText), "");
			intent.putExtra(getString(R.string.bndl_isFromSMSFragment), true);
			startActivity(intent);
			}
			break;
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		LocaleUpdater updater = new LocaleUpdater(getActivity());
		updater.updateLocale();
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// NEW_TASK is set on the intent before the message screen starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(getActivity(), SMSActivity.class);
		intent.putExtra(getString(R.string.bndl_messageText), "");
		// The position indexes groupMembers directly, which matches the normal-mode adapter built
		// from that same list.
		intent.putExtra(
				getActivity().getString(R.string.bndl_remoteId),
				((ListItem) groupMembers.get(position)).getName());
		startActivity(intent);
	}

	@Override
	public final void onResume() {
		// The list is rebuilt before super.onResume, so changes made on other screens appear as
		// soon as the fragment returns.
		initViews();
		super.onResume();
	}
}
