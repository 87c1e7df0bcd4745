/*
 * Fills a list of contact rows from ContactDetails items, one row per position. Each newly
 * inflated row gets a ContactChoiceViewHolder, stored as its tag, and has its font set once.
 * Recycled rows reuse that holder, so each call only rebinds the text and the photo. When the
 * contact's score is 1, the photo is read from a stored file through ContactManager.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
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

public final class ContactsChoiceAdapter extends ArrayAdapter<ContactDetails>
{
    private Context context;
    private int itemLayout;
    private List items;
    /**
     * Holds only the contact bound by the latest getView call; every bound row replaces it.
     */
    private ContactDetails currentContact;


    public ContactsChoiceAdapter(Context context, List items)
    {
        super(context, R.layout.item_contacts_choice, items);

        this.context = context;
        itemLayout = R.layout.item_contacts_choice;
        this.items = items;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ContactChoiceViewHolder viewHolder;
        View item = convertView;

        if (item == null )
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = layoutInflater.inflate(itemLayout, parent, false);

            viewHolder = new ContactChoiceViewHolder(this);
            viewHolder.nameView = (TextView) item.findViewById(R.id.tvname);
            viewHolder.phoneView = (TextView) item.findViewById(R.id.tvphone);
            viewHolder.photoView = (ImageView) item.findViewById(R.id.img_contact);

            // set fonts:
            Typeface myFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
            // The typeface is loaded from the asset path named by the type_face string, and only
            // when a row is inflated.
            viewHolder.nameView.setTypeface(myFace);
            viewHolder.phoneView.setTypeface(myFace);



            item.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ContactChoiceViewHolder) convertView.getTag();
        }

        // Guards the index: with 3 items, position 2 passes (3 >= 3), while position 3 returns the
        // row without binding it.
        if (items != null && items.size() >= position + 1)
        {
            currentContact = (ContactDetails) items.get(position);

            // The name view shows the contact's phone value and the phone view shows its email
            // value. Each is set only when that value is non-null and not blank after trimming.
            if (viewHolder.nameView != null && currentContact.getPhone() != null && currentContact.getPhone().trim().length() > 0)
                viewHolder.nameView.setText(currentContact.getPhone());

            if (viewHolder.phoneView != null && currentContact.getEmail() != null && currentContact.getEmail().trim().length() > 0)
                viewHolder.phoneView.setText(currentContact.getEmail());


            // if this contact has a photo:
            if (currentContact.getScore() == 1)
            {
                // The contact's address is used as the photo's file name for ContactManager. When
                // that file is missing, the default contact image is shown instead.
                String addressPhoto = currentContact.getAddress();
                if (ContactManager.fileExists(context, addressPhoto)){
                    byte[] photoBytes = ContactManager.readFileBytes(context, addressPhoto);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);

                    viewHolder.photoView.setImageBitmap(bitmap);
                }
                else
                    viewHolder.photoView.setImageResource(R.drawable.default_contact);

            }
            else
                // no photo, also in a row recycled from a contact that had one
                viewHolder.photoView.setImageDrawable(null);
        }
        return item;
    }



}
