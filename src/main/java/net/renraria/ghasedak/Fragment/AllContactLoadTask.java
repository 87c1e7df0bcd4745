/*
 * Refreshes the contact list in the background and then rebuilds it on the UI thread. onPreExecute
 * shows the progress views and disables the list. doInBackground reads the favorite rows of the
 * local contact table, empties that table and re-syncs it. onPostExecute applies the result to the
 * owner fragment. The cursor and the status string are the state passed from the background step
 * to the UI step, and the owner fragment's views and fields are changed directly.
 */
package net.renraria.ghasedak.Fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Adapters.ContactPhotoListAdapter;
import net.renraria.ghasedak.CustomUI.CustomDialog;
import net.renraria.ghasedak.CustomUI.CustomToast;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.contact.DatabaseHelper;
import net.renraria.ghasedak.model.ContactColumns;

public final class AllContactLoadTask extends AsyncTask {
	Cursor cursor;
	final AllContactFragment owner;
	Context context;
	String status;
	boolean showProgress;

	public AllContactLoadTask(AllContactFragment fragment,
			Context context, boolean showProgress) {
		this.owner = fragment;
		this.context = context;
		this.showProgress = showProgress;
	}

	/**
	 * Runs on the worker thread. It is synchronized on the task together with applyResult and
	 * onPreExecute, so those UI steps cannot run while this one writes cursor and status.
	 */
	private synchronized Void loadContacts() {
		ContactManager manager = new ContactManager(this.context);
		DatabaseHelper database = manager.getDatabase();
		// The query is issued before the table is emptied, so the cursor refers to the serverId of
		// each row marked favorite (isFavorite=1) before the sync; applyResult hands it to
		// updateFavoriteFlags.
		this.cursor = database.query(owner
				.getString(R.string.table_localcontact_name),
				ContactColumns.isFavoriteColumn + "=1", new String[] {
						ContactColumns.serverIdColumn });
		System.out.println(cursor.getCount());
		// Called with no condition on the same table that was just queried; syncLocalContacts then
		// refills it.
		database.deleteRows(owner.getString(R.string.table_localcontact_name), null);
		// The returned string picks the branch in applyResult: the network-unavailable constant,
		// "update", or anything else.
		this.status = manager.syncLocalContacts();
		return null;
	}

	private synchronized void applyResult() {
		AllContactFragment.updateFavoriteFlags(this.owner, context, cursor);
		if (this.showProgress) {
			this.owner.giftLayout.setVisibility(View.INVISIBLE);
			this.owner.giftImage.setVisibility(View.INVISIBLE);
		}
		// On network failure the list is re-enabled and a one-button dialog is shown, but the list
		// and adapter are not rebuilt.
		if (this.status.equals(AllContactFragment.NETWORK_UNAVAILABLE_RESULT)) {
			this.owner.contactList.setEnabled(true);
			CustomDialog localCustomDialog = new CustomDialog(this.context,
					this.context.getString(R.string.txt_message_connection),
					this.context.getString(R.string.txt_ok), null);
			localCustomDialog.setListener(new ContactLoadErrorDialogListener(this));
			localCustomDialog.show();
		} else if (this.status.equals("update")) {
			this.owner.contactList.setEnabled(true);
			this.owner.contacts = this.owner.loadLocalContacts();
			this.owner.adapter = new ContactPhotoListAdapter(this.owner.getActivity(),
					this.owner.contacts);
			this.owner.contactList.setAdapter(this.owner.adapter);
			CustomToast.makeCustomToast(
					this.owner.getActivity(),
					this.owner.getString(R.string.tst_fillDB_complete)).show();
		} else {
			this.owner.contactList.setEnabled(true);
			this.owner.contacts = this.owner.loadLocalContacts();
			this.owner.adapter = new ContactPhotoListAdapter(this.owner.getActivity(),
					this.owner.contacts);
			this.owner.contactList.setAdapter(this.owner.adapter);
		}
		// Reached after every branch, so the list always leaves its loading state.
		this.owner.contactList.loadingFinished();
	}

	protected final Object doInBackground(Object[] paramArrayOfObject) {
		return loadContacts();
	}

	protected final void onPostExecute(Object paramObject) {
		applyResult();
	}

	protected final synchronized void onPreExecute() {
		if (this.showProgress) {
			this.owner.giftImage.setVisibility(View.VISIBLE);
			this.owner.giftLayout.setVisibility(View.VISIBLE);
		}
		this.owner.contactList.setEnabled(false);
	}
}
