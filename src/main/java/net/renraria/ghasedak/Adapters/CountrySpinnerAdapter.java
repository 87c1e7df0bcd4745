/*
 * Backs a spinner of SelectableItem entries. The closed spinner shows an item_spinner row with the
 * item's value and description. Each drop-down row shows the label, the description in parentheses
 * and a flag found by name on R.drawable through reflection. getCount, getItem and both views read
 * the list given to the constructor, and getResourceId returns 1 as the "not found" marker that
 * getDropDownView checks before setting an icon.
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.SelectableItem;

/**
 * Spinner adapter for countries, whose flag icons are found by field name on R.drawable.
 */
public final class CountrySpinnerAdapter extends ArrayAdapter {

    /**
     * Replaced by the constructor's list; every position used by getItem and both views must be
     * below its size.
     */
    private List countries = new ArrayList();
    private Context context;
    private TextView labelView;

    public CountrySpinnerAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);

        this.context = context;
        this.countries = objects;
    }

    // Reads the int field with the given name from the class, 1 if it is missing
    private static int getResourceId(String pVariableName, Class pClass) {
        try {
            // getDeclaredField finds only fields declared directly on the given class, here
            // R.drawable.
            Field field = pClass.getDeclaredField(pVariableName);
            // The Field itself is passed as the instance, which works because drawable ids are
            // static fields and the instance argument is ignored for statics.
            return field.getInt(field);
        } catch (Exception e) {
            // Any failure, such as NoSuchFieldException for a name with no drawable, becomes 1,
            // which callers compare against.
            return 1;
        }
    }

    private SelectableItem getCountry(int position) {
        return (SelectableItem) countries.get(position);
    }

    /**
     * @param position cell position that is to be created.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The font asset named by the string resource is loaded again for every drop-down row
        // drawn.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.fix_english_type_face));
        // Layout Inflator
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the inflater applies no layout parameters from the
            // spinner to the row root.
            convertView = inflater.inflate(R.layout.country_listitem, null);
        }

        TextView country = (TextView) convertView.findViewById(R.id.country_name);
        TextView value = (TextView) convertView.findViewById(R.id.country_abbrev);
        ImageView icon = (ImageView) convertView.findViewById(R.id.country_icon);

        country.setTypeface(typeFace);
        value.setTypeface(typeFace);

        country.setText(((SelectableItem) countries.get(position)).label);
        value.setText(" ("
                + ((SelectableItem) countries.get(position)).description
                + ") ");

        // equals is called on value, so every item must have a non-null value.
        if (((SelectableItem) countries.get(position)).value
                .equals("doo")) {
            icon.setBackgroundResource(getResourceId("do",
                    R.drawable.class));
        } else {
            int idInt = 1;
            String id = ((SelectableItem) countries.get(position)).value;

            idInt = getResourceId(id, R.drawable.class);

            // 1 is the not-found marker from getResourceId, and in that case the icon background
            // is left as it was.
            if (idInt != 1) {
                icon.setBackgroundResource(idInt);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return countries.size();
    }

    @Override
    public Object getItem(int position) {
        return getCountry(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_spinner, parent,
                    false);
        }

        SelectableItem country = getCountry(position);

        // Kept in a field, so it always refers to the label of the row bound most recently.
        labelView = (TextView) convertView.findViewById(R.id.txt_text);
        // The closed spinner shows the value, not the label: value "ir" with description "98"
        // gives "ir (98)".
        labelView.setText(country.value + " "
                + "(" + country.description + ")");

        return convertView;
    }
}
