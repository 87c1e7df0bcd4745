/*
 * Binds each ListItem of a conversation-group list into an item_group row: the title, an
 * unread-count badge, one large avatar and a horizontal strip of small member avatars. The item's
 * name is read as a comma-separated list of numeric member ids, and each avatar is loaded through
 * ContactManager by id, falling back to a default drawable when no file exists. The id equal to
 * AppSettings.userId is never drawn in the strip. Rows are recycled through a ViewHolder kept as
 * the view tag, and the strip's overflow marker is placed by the language read from preferences at
 * construction.
 */
package net.renraria.ghasedak.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.model.ListItem;

public final class ContactGroupListAdapter extends ArrayAdapter {

	private Activity activity;
	private List groups;
	private int layoutId;

	boolean expanded;
	/**
	 * Language preference read once in the constructor; 1 puts the overflow marker at the strip's
	 * start, any other value at its end.
	 */
	int language;

	/**
	 * Holds the item bound by the latest getView call; it is shared by all rows, so it only
	 * describes the row currently being bound.
	 */
	private ListItem currentItem;

	public ContactGroupListAdapter(Activity activity, List groups, boolean isExpanded) {

		super(activity, R.layout.item_group, groups);
		this.activity = activity;
		this.layoutId = R.layout.item_group;
		this.groups = groups;
		this.expanded = isExpanded;

		// The preference is stored as a string; a missing value defaults to "1", and a non-numeric
		// value makes parseInt throw NumberFormatException.
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(this.activity);
		language = Integer.parseInt(pref.getString(activity
				.getString(R.string.key_language), "1"));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Only a fresh row pays for inflation, view lookups and typeface loading; recycled rows
		// reuse the holder kept in their tag.
		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutId, null);

			viewHolder = new ViewHolder(this);

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.txt_member_group_names);

			viewHolder.unreadView = (TextView) convertView
					.findViewById(R.id.txt_not_read_sms);
			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.img_member1);
			viewHolder.container = (LinearLayout) convertView
					.findViewById(R.id.relative_layout);
			Typeface typeFace = Typeface.createFromAsset(activity.getAssets(),
					activity.getString(R.string.type_face));
			viewHolder.unreadView.setTypeface(typeFace);
			viewHolder.nameView.setTypeface(typeFace);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With a null list or a position past the end, the view is returned as is, so a recycled
		// row keeps whatever it last showed.
		if ((groups == null) || ((position + 1) > groups.size())) {
			return convertView;
		}

		currentItem = (ListItem) groups.get(position);

		viewHolder.nameView.setText(currentItem.getTitle());
		int countMsg = currentItem.getCount();
		// A count of zero hides the badge with INVISIBLE, which keeps its space in the layout.
		if (countMsg != 0) {
			viewHolder.unreadView.setVisibility(View.VISIBLE);
			viewHolder.unreadView.setText(countMsg + "");
		} else {
			viewHolder.unreadView.setVisibility(View.INVISIBLE);
		}

		// Every entry must parse as an integer, and when the first id is the user's a second id
		// must exist, because memberIds[1] is then read.
		String[] memberIds = (currentItem.getName()).split(",");
		int skipCount = 0;

		// The large avatar shows the first member who is not the user: the first id, or the second
		// when the first is the user. skipCount records how many leading ids that used up.
		if (Integer.parseInt(memberIds[0]) != AppSettings.userId) {
			String imageName = memberIds[0];
			if (ContactManager.fileExists(activity, imageName)) {
				byte[] avatarBytes = ContactManager.readFileBytes(
						activity, imageName);
				Bitmap contactImage = BitmapFactory.decodeByteArray(
						avatarBytes, 0, avatarBytes.length);
				viewHolder.avatarView.setImageBitmap(contactImage);
			} else {
				viewHolder.avatarView
						.setImageResource(R.drawable.default_contact);
			}
			skipCount = 1;

		} else {
			String imageName = memberIds[1];
			if (ContactManager.fileExists(activity, imageName)) {
				byte[] avatarBytes = ContactManager.readFileBytes(
						activity, imageName);
				Bitmap contactImage = BitmapFactory.decodeByteArray(
						avatarBytes, 0, avatarBytes.length);
				viewHolder.avatarView.setImageBitmap(contactImage);
			} else {
				viewHolder.avatarView
						.setImageResource(R.drawable.default_contact);
			}
			skipCount = 2;
		}

		// Arrays.asList is backed by memberIds, so reversing it reverses memberIds as well; the
		// strip lists members from last to first.
		List list = Arrays.asList(memberIds);
		Collections.reverse(list);
		String[] reversedIds = (String[]) list.toArray(new String[0]);
		// Clears the small avatars left from the recycled row before rebuilding the strip.
		viewHolder.container.removeAllViewsInLayout();
		int counts = 0;
		// Stopping at length - skipCount drops the last reversed entries, which are the first
		// skipCount ids already handled by the large avatar.
		for (int i = 0; i < reversedIds.length - skipCount; i++) {
			if (Integer.parseInt(reversedIds[i]) != AppSettings.userId) {
				ImageView img = new ImageView(activity);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						45, 45);
				params.setMargins(3, 0, 3, 0);
				img.setLayoutParams(params);
				String imageName = reversedIds[i];
				if (ContactManager.fileExists(activity, imageName)) {
					byte[] avatarBytes = ContactManager.readFileBytes(
							activity, imageName);
					Bitmap contactImage = BitmapFactory.decodeByteArray(
							avatarBytes, 0, avatarBytes.length);
					img.setImageBitmap(contactImage);
				} else {
					img.setImageResource(R.drawable.default_contact);
				}
				counts++;
				// Each avatar needs 51 px and 92 px are kept for the rest of the row; on a 480 px
				// wide display 7 avatars fit (7*51+92 = 449) and the 8th (500) brings the marker.
				if (((counts * (51)) + 92) <= activity.getWindowManager()
						.getDefaultDisplay().getWidth()) {
					viewHolder.container.addView(img);
				} else {
					TextView overflowMark = new TextView(activity);
					overflowMark.setText("...");
					// Index counts - 1 is just after the counts - 1 avatars already added, so
					// other languages get the marker at the end.
					if (language == 1) {
						viewHolder.container.addView(overflowMark, 0);
					} else {
						viewHolder.container.addView(overflowMark, counts - 1);
					}
					// one overflow marker is enough
					break;
				}
			}

		}
		return convertView;
	}

}
