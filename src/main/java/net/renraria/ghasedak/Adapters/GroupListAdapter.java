/*
 * Shows one row per group, where each list entry is a comma-separated string of integer member
 * ids. getView reuses a GroupViewHolder, fills the names through ContactManager, puts one member's
 * picture in the main image and adds a small picture for each later member other than the current
 * user. Each picture is read from a file keyed by member id through ContactManager, with a default
 * contact drawable when no file exists. The unread counter is always hidden.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.model.AppSettings;

/**
 * this adapter set and handle conversation in grouped list.
 */
public final class GroupListAdapter extends ArrayAdapter {
    Context context;

    int layoutId;

    /**
     * The same list object handed to the superclass; getCount and getView read it directly.
     */
    private ArrayList groups = new ArrayList();

    private int counter = 0;

    /**
     * rowItems must be an ArrayList, because it is cast to one here.
     */
    public GroupListAdapter(final Context context, final List rowItems) {
        super(context, R.layout.item_group, rowItems);
        this.context = context;
        groups = (ArrayList) rowItems;
        layoutId = R.layout.item_group;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        View toReturn = convertView;
        GroupViewHolder holder;
        if (toReturn == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            toReturn = inflater.inflate(layoutId, null);
            holder = new GroupViewHolder(this);
            holder.groupNames = (TextView) toReturn
                    .findViewById(R.id.txt_member_group_names);
            holder.unreadView = (TextView) toReturn
                    .findViewById(R.id.txt_not_read_sms);
            holder.memberImage = (ImageView) toReturn
                    .findViewById(R.id.img_member1);

            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    context.getString(R.string.type_face));
            holder.groupNames.setTypeface(tf);

            toReturn.setTag(holder);
        } else {
            holder = (GroupViewHolder) toReturn.getTag();
        }
        // A position past the end returns the row without rebinding, so it shows whatever it was
        // inflated or last bound with.
        if (groups != null && position + 1 <= groups.size()) {
            String numbers = (String) (groups.get(position));
            // Every comma-separated part must parse as an integer, or parseInt throws
            // NumberFormatException.
            String[] numbersList = numbers.split(",");
            ArrayList<Integer> Ids = new ArrayList<Integer>();

            for (String number : numbersList) {
                Ids.add(Integer.parseInt(number));
            }
            ContactManager contactManager = new ContactManager(context);
            holder.groupNames.setText(contactManager.getRestoreGroupMemberNames(context, numbers));

            // for display more than one image in imageView

            holder.imageLayout = (LinearLayout) toReturn
                    .findViewById(R.id.relative_layout);
            int startFrom = 1;
            String ids = numbers;
            String[] memberIds = ids.split(",");

            // If the user's own id comes first, the second id supplies the main picture and
            // thumbnails start at index 2. For example, with userId 7, the entry "7,12,30" shows
            // 12 in the main image and adds a thumbnail only for 30. Such an entry needs at least
            // two ids.
            if (Integer.parseInt(memberIds[0]) == AppSettings.userId) {
                String Id = memberIds[1];

                if (ContactManager.fileExists(context, Id)) {

                    byte[] imageBytes = ContactManager.readFileBytes(context, Id);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes,
                            0, imageBytes.length);
                    holder.memberImage.setImageBitmap(bitmap);

                } else {
                    holder.memberImage
                            .setImageResource(R.drawable.default_contact);

                }

                startFrom = 2;

            } else {
                String Id = memberIds[0];
                if (ContactManager.fileExists(context, Id)) {

                    byte[] imageBytes = ContactManager.readFileBytes(context, Id);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes,
                            0, imageBytes.length);
                    holder.memberImage.setImageBitmap(bitmap);

                } else {
                    holder.memberImage
                            .setImageResource(R.drawable.default_contact);

                }
                startFrom = 1;
            }

            // Clearing first stops a recycled row from keeping the previous group's thumbnails.
            holder.imageLayout.removeAllViewsInLayout();

            for (int i = startFrom; i < memberIds.length; i++) {

                // The user's own id is skipped wherever it appears among the remaining members.
                if (Integer.parseInt(memberIds[i]) != AppSettings.userId) {

                    ImageView newImage = new ImageView(context);

                    // The view id is the member id plus position times 10000; member 30 at
                    // position 2 gets 20030.
                    newImage.setId(Integer.parseInt(memberIds[i])
                            + (position * 10000));
                    // add imageView
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            45, 45);

                    // Each thumbnail is 45 by 45 pixels with 3-pixel side margins.
                    params.setMargins(3, 0, 3, 0);
                    newImage.setLayoutParams(params);

                    String Id = memberIds[i];

                    if (ContactManager.fileExists(context, Id)) {

                        byte[] imageByte = ContactManager
                                .readFileBytes(context, Id);
                        Bitmap image = BitmapFactory.decodeByteArray(imageByte,
                                0, imageByte.length);
                        newImage.setImageBitmap(image);
                    } else {
                        newImage.setImageResource(R.drawable.default_contact);
                    }

                    (holder.imageLayout).addView(newImage);

                }
            }

            holder.unreadView.setVisibility(View.INVISIBLE);

        } else
            return toReturn;
        return toReturn;

    }


}
