/*
 * Binds ContactDetails entries to item_all_contacts rows, reusing recycled rows through a
 * ContactViewHolder stored in the row's tag. Each bind writes the entry's phone and email values
 * as HTML into the two text views. Entries whose score is 1 get a photo file loaded through
 * ContactManager and a visible badge; other entries get the default picture and a hidden badge.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.model.ContactDetails;

public final class ContactPhotoListAdapter extends ArrayAdapter {
  private Context context;
  private int layoutId;
  private List items;
  /**
   * Holds only the entry of the most recent bind.
   */
  private ContactDetails currentContact;

  public ContactPhotoListAdapter(Context context, List items) {
    super(context, R.layout.item_all_contacts, items);
    this.context = context;
    this.layoutId = R.layout.item_all_contacts;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Views are looked up and the typeface is set once, when a row is first inflated; recycled
    // rows take them from the tag.
    ContactViewHolder itemHolder;
    if (convertView == null) {
      final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(layoutId, null);

      itemHolder = new ContactViewHolder(this);

      itemHolder.nameView = (TextView) convertView.findViewById(R.id.tvname);
      itemHolder.phoneView = (TextView) convertView.findViewById(R.id.tvphone);
      itemHolder.photoView = (ImageView) convertView.findViewById(R.id.img_contact);
      itemHolder.badgeView = (ImageView) convertView.findViewById(R.id.img_is_ghasedak);

      final Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

      itemHolder.nameView.setTypeface(tf);
      itemHolder.phoneView.setTypeface(tf);

      convertView.setTag(itemHolder);
    } else
      itemHolder = (ContactViewHolder) convertView.getTag();

    // Same as position < size; outside the list the row is returned unchanged.
    if (items != null && position + 1 <= items.size()) {
      currentContact = (ContactDetails) items.get(position);
      // Text is set only for a non-blank value; the trim serves only the check, and the value
      // itself is parsed as HTML.
      if (itemHolder.nameView != null && currentContact.getPhone() != null && currentContact.getPhone().trim().length() > 0)
        itemHolder.nameView.setText(Html.fromHtml(currentContact.getPhone()));
      if (itemHolder.phoneView != null && currentContact.getEmail() != null && currentContact.getEmail().trim().length() > 0)
        itemHolder.phoneView.setText(Html.fromHtml(currentContact.getEmail()));

      if (currentContact.getScore() == 1) {
        String photoPath = currentContact.getAddress();
        // The file path comes from the entry's address field; decodeByteArray returns null for
        // bytes it cannot decode.
        if (ContactManager.fileExists(context, photoPath)) {
          byte[] photo = ContactManager.readFileBytes(context, photoPath);
          Bitmap b = BitmapFactory.decodeByteArray(photo, 0, photo.length);
          itemHolder.photoView.setImageBitmap(b);
        } else
          itemHolder.photoView.setImageResource(R.drawable.default_contact);
      } else
        itemHolder.photoView.setImageResource(R.drawable.default_contact);

      if (currentContact.getScore() == 1) {
        itemHolder.badgeView.setVisibility(View.VISIBLE);
        itemHolder.badgeView.setBackgroundResource(R.drawable.ghasedak);
      } else
        itemHolder.badgeView.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }

}
