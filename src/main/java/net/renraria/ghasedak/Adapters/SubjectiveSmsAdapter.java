/*
 * Binds StatusInfo entries to rows of the subject list layout, writing each entry's text into one
 * TextView in the custom typeface. A SubjectiveSmsViewHolder kept in the row tag means the lookup
 * and font setup run only when a row is first inflated.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.StatusInfo;

public final class SubjectiveSmsAdapter extends ArrayAdapter {

    private StatusInfo currentItem;
    private int layoutId;
    private Context context;
    private List items;

    public SubjectiveSmsAdapter(Context context, List items) {
        super(context, R.layout.item_subjective_sms, items);
        this.context = context;
        layoutId = R.layout.item_subjective_sms;
        this.items = items;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        SubjectiveSmsViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutId, null);

            holder = new SubjectiveSmsViewHolder(this);
            holder.textView = (TextView) row.findViewById(R.id.txt_member_group_names);
            Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
            holder.textView.setTypeface(customTypeFace);
            row.setTag(holder);
        } else {
            holder = (SubjectiveSmsViewHolder) row.getTag();
        }

        // Positions past the end keep the row's previous text. The text view is used without a
        // null check, so the layout must contain txt_member_group_names.
        if (items != null && position + 1 <= items.size()) {
            currentItem = (StatusInfo) items.get(position);

            holder.textView.setText(currentItem.getText());

        }
        return row;

    }
}
