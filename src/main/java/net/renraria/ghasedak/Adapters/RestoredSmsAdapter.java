/*
 * Shows ProfileInfo items as restored messages. Each row gets a date line from the item's name
 * field and a body text that ChatUtils builds from the item's phone, email, remark and photo
 * fields. Rows are recycled through a RestoredSmsHolder kept in the view's tag. Views and the
 * typeface are set up only when a row is inflated, and every call rebinds both texts.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ProfileInfo;

public final class RestoredSmsAdapter extends ArrayAdapter {

    Context context;
    int layoutId;

    public RestoredSmsAdapter(Context context, ArrayList values) {
        super(context, R.layout.item_restored, values);
        this.context = context;
        this.layoutId = R.layout.item_restored;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        RestoredSmsHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);

            holder = new RestoredSmsHolder(this);

            holder.dateText = (TextView) convertView.findViewById(R.id.txt_restored_date);
            holder.bodyText = (TextView) convertView.findViewById(R.id.txt_restored);

            // The typeface is loaded from assets once per inflated row, not for recycled ones.
            Typeface type_face = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
            holder.dateText.setTypeface(type_face);
            holder.bodyText.setTypeface(type_face);


            convertView.setTag(holder);
        } else {
            holder = (RestoredSmsHolder) convertView.getTag();
        }

        // Every item must be a ProfileInfo; the cast fails on any other type.
        ProfileInfo item = (ProfileInfo) getItem(position);
        String text = ChatUtils.buildRestoredText(context, item.getPhone(), item.getEmail(), item.getRemark(), item.getPhoto());
        // The date line is the resource prefix, a space, then the item's name field, read again
        // through getItem.
        holder.dateText.setText(context.getString(R.string.txt_restored_at_date) + " " + ((ProfileInfo) getItem(position)).getName());

        holder.bodyText.setText(text);


        return convertView;
    }

}
