/*
 * Fills rows of a contact-group list. Each row shows the group title and a strip of member photos
 * built from the comma-separated member ids in the item's name field. The user's own id is left
 * out, and members that don't fit the screen width get an ellipsis instead of a photo. The
 * language preference, read once in the constructor, decides whether the member order is reversed
 * and where the ellipsis goes. Rows are recycled through a ContactGroupHolder stored as the view's
 * tag.
 */
package net.renraria.ghasedak.Adapters;

import android.app.Activity;
import android.content.Context;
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

public final class ContactGroupAdapter extends ArrayAdapter {


    /**
     * Used for inflating rows, loading assets, reading preferences and measuring the display
     * width.
     */
    private Activity activity;
    private List groups;
    /**
     * Holds the group bound most recently; it is overwritten on each getView call.
     */
    private ListItem currentGroup;
    private int layoutId;
    private boolean selectAll;
    /**
     * Value 1 reverses the member order and puts the ellipsis at the front of the strip.
     */
    int language;

    public ContactGroupAdapter(Activity activity, List groups) {
        super(activity, R.layout.item_delete_contact_group, groups);
        this.activity = activity;
        this.layoutId = R.layout.item_delete_contact_group;
        this.groups = groups;
        this.selectAll = false;
        // The preference is stored as a string and parsed here, defaulting to 1. A non-numeric
        // value makes parseInt throw in the constructor.
        this.language = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.key_language), "1"));

    }


    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ContactGroupHolder holder;
        // Views are looked up only when a row is first inflated. A recycled row carries its holder
        // in its tag, and its typeface is already set.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutId, null);

            holder = new ContactGroupHolder(this);
            holder.nameText = (TextView) view.findViewById(R.id.txt_member_group_names);
            holder.photo = (ImageView) view.findViewById(R.id.img_member1);
            holder.iconLayout = (LinearLayout) view.findViewById(R.id.relative_layout);
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.type_face));
            holder.nameText.setTypeface(typeface);
            view.setTag(holder);
        } else {
            holder = (ContactGroupHolder) view.getTag();
        }
        // position + 1 <= size is the same as position < size. Past the end, or with a null list,
        // the view is returned without being filled.
        if (groups != null && position + 1 <= groups.size()) {
            currentGroup = (ListItem) groups.get(position);
            holder.nameText.setText(currentGroup.getTitle());
            String groupMembers = currentGroup.getName();
            // Every entry must parse as an integer below. An empty name splits into one empty
            // entry, which parseInt rejects.
            String[] members = groupMembers.split(",");
            // For example, "3,8,12" is shown as 12, 8, 3. Arrays.asList is backed by the array, so
            // reversing the list reverses the array, and toArray copies it out.
            if (language == 1) {
                List list = Arrays.asList(members);
                Collections.reverse(list);
                members = (String[]) list.toArray(new String[0]);
            }
            // Recycled rows still hold the previous group's icons, so they are removed before new
            // ones are added.
            holder.iconLayout.removeAllViewsInLayout();
            int count = 0;
            for (int j = 0; j < members.length; j++) {
                // The current user's id is skipped, and count grows only for the other members.
                if (Integer.parseInt(members[j]) != AppSettings.userId) {
                    ImageView imageView = new ImageView(activity);
                    // The id mixes the member id with the row position. For example, member 42 in
                    // row 3 gets 30042.
                    imageView.setId(Integer.parseInt(members[j]) + position * 10000);
                    // Each icon is 45 px square with 3 px margins on each side, so it takes 51 px
                    // in all.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(45, 45);
                    params.setMargins(3, 0, 3, 0);
                    imageView.setLayoutParams(params);

                    // use the member's stored profile image, if any
                    String userId = members[j];
                    if (ContactManager.fileExists(activity, userId)) {
                        byte[] profileImage = ContactManager.readFileBytes(activity, userId);
                        imageView.setImageBitmap(BitmapFactory.decodeByteArray(profileImage, 0, profileImage.length));
                    } else {
                        imageView.setImageResource(R.drawable.default_contact);
                    }
                    count++;
                    // The fit test allows 51 px per icon plus 92 px. On a 480 px wide display,
                    // seven icons fit (51*7+92 = 449); the eighth gives 500, so an ellipsis is
                    // added, and each further member adds another one.
                    if (51 * count + 92 <= activity.getWindowManager()
                            .getDefaultDisplay().getWidth()) {
                        holder.iconLayout.addView(imageView);
                    } else {
                        TextView extraText = new TextView(activity);
                        extraText.setText("...");
                        // For language 1 the ellipsis goes first. Otherwise it goes at index count
                        // - 1, which is the end of the strip, since one view has been added for
                        // each earlier counted member.
                        if (language == 1) {
                            holder.iconLayout.addView(extraText, 0);
                        } else {
                            holder.iconLayout.addView(extraText, count - 1);
                        }
                    }

                    if (selectAll) {
                        if (holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(selectAll);
                        }
                    }

                }
            }


        }
        return view;
    }


}
