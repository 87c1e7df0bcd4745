/*
 * Binds a list of StatusInfo entries to rows of the category-selection layout and shows each
 * entry's text in the app's custom typeface. A CategoryViewHolder stored in the row's tag lets
 * recycled rows skip the view lookup and font setup, which run only when a row is first inflated.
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

public final class CategoryAdapter extends ArrayAdapter {

    private StatusInfo currentCategory;
    private int layoutId;
    private Context context;
    private List categories;

    public CategoryAdapter(Context context, List categories) {
        super(context, R.layout.item_select_category_sms, categories);
        this.context = context;
        layoutId = R.layout.item_select_category_sms;
        this.categories = categories;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        CategoryViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the layout params on the row's root element are not applied by
            // the list.
            row = inflater.inflate(layoutId, null);

            holder = new CategoryViewHolder(this);
            holder.nameView = (TextView) row.findViewById(R.id.txt_text);
            Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
            holder.nameView.setTypeface(customTypeFace);
            row.setTag(holder);
        } else {
            holder = (CategoryViewHolder) row.getTag();
        }

        // The bounds check returns a recycled row unchanged when the position is past the end. For
        // example, position 3 in a list of size 3 fails it, so the row keeps its old text.
        if (categories != null && position + 1 <= categories.size()) {
            // Each call overwrites this shared field with the item being bound.
            currentCategory = (StatusInfo) categories.get(position);

            if (holder.nameView != null) {
                holder.nameView.setText(currentCategory.getText());
            }

        }
        return row;

    }
}
