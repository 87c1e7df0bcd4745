/*
 * Lists CallInfo items by title, one text view per row. It keeps no holder, so each getView call
 * looks up the text view, sets the size and loads the typeface from assets again, even on recycled
 * rows. Items are read from the list given to the constructor, which is the same list the base
 * adapter holds.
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

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.CallInfo;

public final class ServiceListAdapter extends ArrayAdapter {

    Context context;
    ArrayList items;
    private int FONT_SIZE = 0;

    public ServiceListAdapter(Context context, ArrayList values) {
        // Resource id 0 is passed because getView inflates its own layout, so the base adapter
        // never inflates a row itself.
        super(context, 0, values);
        this.context = context;
        this.items = values;
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        // Check if an existing view is being reused, otherwise inflate the view
        if (listItemView == null) {
            listItemView = ((LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_wallpepre_list, null);
        }
        TextView listItemText = (TextView) listItemView.findViewById(R.id.txt_service);
        // setTextSize(float) takes scaled pixels, so 20 follows the user's font scale.
        listItemText.setTextSize(20.0F);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
        listItemText.setTypeface(typeface);
        // Every item must be a CallInfo, and position must be within the list given to the
        // constructor.
        CallInfo item = (CallInfo) items.get(position);
        listItemText.setText(item.getTitle());
        return listItemView;
    }


}
