/*
 * Binds plain text entries to item_delete_ghasedak_contact rows, each a name text view and a
 * checkbox, reusing recycled rows through a DeleteContactViewHolder kept in the row's tag.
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

import net.renraria.ghasedak.R;

public final class DeleteContactAdapter extends ArrayAdapter {
  private Context context;
  private int layoutId;
  private List items;
  private boolean checkAll;

  public DeleteContactAdapter(Context context, List items) {
    super(context, R.layout.item_delete_ghasedak_contact, items);

    this.context = context;
    this.layoutId = R.layout.item_delete_ghasedak_contact;
    this.items = items;
    checkAll = false;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    DeleteContactViewHolder itemHolder;
    if (convertView == null) {
      final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Inflating with the parent and attachToRoot false applies the layout params without adding
      // the row to the list.
      convertView = inflater.inflate(layoutId, parent, false);

      itemHolder = new DeleteContactViewHolder(this);
      itemHolder.nameView = (TextView) convertView.findViewById(R.id.tvname);
      itemHolder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_name);
      // The typeface is set only when a row is first inflated; recycled rows keep it.
      Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
      itemHolder.nameView.setTypeface(tf);
      convertView.setTag(itemHolder);
    } else
      itemHolder = (DeleteContactViewHolder) convertView.getTag();

    // Binding is skipped when position is past the end, so a recycled row keeps its old text.
    if (items != null && position + 1 <= items.size()) {
      // Each item must be a CharSequence, such as a String, or the cast throws.
      itemHolder.nameView.setText((CharSequence) items.get(position));
      if (checkAll && itemHolder.checkBox.isChecked())
        itemHolder.checkBox.setChecked(checkAll);
    }

    return convertView;
  }

}
