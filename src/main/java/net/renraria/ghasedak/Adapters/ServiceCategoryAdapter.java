/*
 * Shows each LabelSet entry's tag as one line of text in an item_service_list row, reusing
 * recycled rows.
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
import net.renraria.ghasedak.model.LabelSet;

public final class ServiceCategoryAdapter extends ArrayAdapter {
  Context context;
  ArrayList items;
  private int unusedCount = 0;

  public ServiceCategoryAdapter(Context context, ArrayList items) {
    super(context, 0, items);
    this.context = context;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused, but its text view is looked up again on every bind.
    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.item_service_list, null);
    }

    TextView serviceName = (TextView) convertView.findViewById(R.id.txt_service);
    serviceName.setTextSize(20);

    // The typeface is created from assets on each bind, even for recycled rows.
    Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
    serviceName.setTypeface(tf);

    // Entries must be LabelSet instances or the cast throws ClassCastException.
    serviceName.setText(((LabelSet) items.get(position)).getTag());
    return convertView;
  }
}
