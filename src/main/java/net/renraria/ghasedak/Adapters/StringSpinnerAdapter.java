/*
 * Shows a list of strings in a spinner in the app's custom typeface, using the same item layout
 * for the closed spinner and its drop-down. getView caches the text view in a SpinnerViewHolder.
 * getDropDownView instead looks the view up and sets the font on every call.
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

public final class StringSpinnerAdapter extends ArrayAdapter {

    private String currentText;
    private int layoutId;
    private Context context;
    private List items;

    public StringSpinnerAdapter(Context context, List items) {
        super(context, R.layout.item_spinner, items);
        this.context = context;
        layoutId = R.layout.item_spinner;
        this.items = items;
    }

    @Override
    public View getDropDownView(int position, View row, ViewGroup parent) {
        // with custom font
        Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutId, null);
        }
        TextView nameView = (TextView) row.findViewById(R.id.txt_text);
        nameView.setTypeface(customTypeFace);
        // Items must be CharSequence. Unlike getView, there is no bounds check here, so an
        // out-of-range position throws.
        nameView.setText((CharSequence) items.get(position));
        return row;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        SpinnerViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutId, null);

            holder = new SpinnerViewHolder(this);
            holder.textView = (TextView) row.findViewById(R.id.txt_text);
            Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
            holder.textView.setTypeface(customTypeFace);
            row.setTag(holder);
        } else {
            holder = (SpinnerViewHolder) row.getTag();
        }

        // Out-of-range positions keep a recycled row's old text. Items are cast to String, so an
        // item of another type throws ClassCastException.
        if (items != null && position + 1 <= items.size()) {
            currentText = (String) items.get(position);

            if (holder.textView != null) {
                holder.textView.setText(currentText.toString());
            }

        }
        return row;

    }

}
