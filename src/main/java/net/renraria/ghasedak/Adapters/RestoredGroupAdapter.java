/*
 * Lists restored profiles, one row each with a check box, a date line and a text built from the
 * profile's fields. Rows keep a RestoredGroupViewHolder in their tag, so the view lookups and font
 * setup run only when a row is inflated. Each call then just rebinds the two texts.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ProfileInfo;

public final class RestoredGroupAdapter extends ArrayAdapter<ProfileInfo>
{
    private Context context;
    private int itemLayout;
    private boolean uncheckOnly;

    public RestoredGroupAdapter(Context context, List profiles) {
        super(context, R.layout.item_delete_restored_group, profiles);

        this.context = context;
        itemLayout = R.layout.item_delete_restored_group;
        uncheckOnly = false;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RestoredGroupViewHolder viewHolder;
        View item = convertView;
        if (item == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = layoutInflater.inflate(itemLayout, parent, false);

            viewHolder = new RestoredGroupViewHolder(this);
            viewHolder.dateView = (TextView) item.findViewById(R.id.txt_restored_date);
            viewHolder.checkBox = (CheckBox) item.findViewById(R.id.chk_name);
            viewHolder.restoredView = (TextView) item.findViewById(R.id.txt_restored);

            // set fonts:
            Typeface myFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
            // Only the two text views get this font; the check box keeps its default typeface.
            viewHolder.dateView.setTypeface(myFace);
            viewHolder.restoredView.setTypeface(myFace);

            item.setTag(viewHolder);

        } else {
            viewHolder = (RestoredGroupViewHolder) convertView.getTag();
        }

        ProfileInfo currentProfile = getItem(position);
        // The body text comes from ChatUtils.buildRestoredText, given the profile's phone, email,
        // remark and photo values in that order.
        String restoredLine = ChatUtils.buildRestoredText(context, currentProfile.getPhone(), currentProfile.getEmail(), currentProfile.getRemark(), currentProfile.getPhoto());
        // The date line is the txt_restored_at_date string, a space and the profile's name field.
        // getItem returns the same profile as currentProfile.
        String dateLine     = context.getString(R.string.txt_restored_at_date) + " " + getItem(position).getName();

        viewHolder.dateView.setText(dateLine);
        viewHolder.restoredView.setText(restoredLine);

        if (uncheckOnly && viewHolder.checkBox.isChecked())
            viewHolder.checkBox.setChecked(uncheckOnly);

        return item;
    }
}
