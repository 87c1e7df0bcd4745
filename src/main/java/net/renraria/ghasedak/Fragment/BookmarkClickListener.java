/*
 * Toggles whether the shown user is bookmarked. It first broadcasts a bookmark_add_remove action.
 * It then looks up the bookmark table for a row with the fragment's serverId. If there is none, it
 * inserts one with the nickname and shows the filled star; otherwise it deletes the row and shows
 * the empty star.
 */
package net.renraria.ghasedak.Fragment;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.DatabaseHelper;

final class BookmarkClickListener implements View.OnClickListener {
	final UserPostFragment fragment;

	BookmarkClickListener(UserPostFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {
		android.content.Intent intent = new android.content.Intent();
		intent.setAction("bookmark_add_remove");
		fragment.getActivity().sendBroadcast(intent);
		Cursor bookmarkCursor = DatabaseHelper
				.getInstance().query(fragment.getString(R.string.table_talar_bookmark),"serverId=" +fragment.serverId, null);
		// No matching row means not yet bookmarked. The icons follow the initial choice in
		// UserPostFragment.onCreateView, where star2 marks a bookmarked user.
		if(!bookmarkCursor.moveToFirst()){
			fragment.bookmarkImage.setImageResource(R.drawable.star2);
			ContentValues cv = new ContentValues();
			cv.put("serverId", fragment.serverId);
			cv.put("nickName", fragment.nickName);
			DatabaseHelper
					.getInstance().replaceRow(fragment.getString(R.string.table_talar_bookmark), cv);
		}else{
			fragment.bookmarkImage.setImageResource(R.drawable.star1);
			DatabaseHelper
			.getInstance().deleteRows(fragment.getString(R.string.table_talar_bookmark), "serverId=" +fragment.serverId);
		}
	}
}
