/*
 * Binds ContactDetails entries to contact rows. Each row shows the value from getEmail in the
 * custom typeface, and getScore decides whether a marker icon is shown or hidden. A holder cached
 * in the row tag keeps both views, so lookups and font setup run only on first inflate.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ContactDetails;

/**
 * Lists contacts and marks those that use Ghasedak.
 */
public final class ContactListAdapter extends ArrayAdapter {

    private ContactDetails currentContact;
    private int layoutId;
    private Context context;
    private List contacts;

    public ContactListAdapter(Context context, List contacts) {
        super(context, R.layout.item_list_action_contact, contacts);
        this.context = context;
        layoutId = R.layout.item_list_action_contact;
        this.contacts = contacts;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ItemViewHolder holder;

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutId, null);

            holder = new ItemViewHolder(this);

            // The label view is filled from getEmail further down, not from a name getter.
            holder.nameView = (TextView) row.findViewById(R.id.txt_phone_number);
            holder.iconView = (ImageView) row.findViewById(R.id.img_is_ghasedak);
            Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

            holder.nameView.setTypeface(customTypeFace);
            row.setTag(holder);
        } else {
            holder = (ItemViewHolder) row.getTag();
        }

        // An out-of-range position returns the row as it was, so a recycled row keeps its previous
        // contact.
        if (contacts != null && position + 1 <= contacts.size()) {
            currentContact = (ContactDetails) contacts.get(position);

            if (holder.nameView != null) {
                holder.nameView.setText(currentContact.getEmail());
            }
            // Only a score of exactly 1 shows the icon, and any other value, such as 0 or 2, hides
            // it. INVISIBLE keeps the icon's space, so the row layout is the same either way.
            if (currentContact.getScore() == 1) {
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.INVISIBLE);
            }

        }
        return row;

    }

}
