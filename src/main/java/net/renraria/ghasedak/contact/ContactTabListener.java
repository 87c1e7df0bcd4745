package net.renraria.ghasedak.contact;

import android.content.Context;

/** Actions of the contact long-press menu (SmsFunctionItemClickListener), handled by the contact tabs. */
public interface ContactTabListener {
	void onItemSelected(int contactId);

	void onGroupSelected(int contactId);

	void showDeleteDialog(Context c, int contactId);
}
