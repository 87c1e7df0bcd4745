/*
 * Backs a two-level list. groups holds ErrorInfo entries whose messages title each group, and
 * children holds, at the same index, a list of AttachmentInfo rows with checkboxes. Both row kinds
 * read the font size from default shared preferences and reuse convertView. Each child bind sets
 * its checkbox from the entry's selected flag and attaches a CheckToggleListener that writes
 * clicks back into children.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.AttachmentInfo;
import net.renraria.ghasedak.model.ErrorInfo;

public final class ServiceExpandableAdapter extends BaseExpandableListAdapter {

  Context context;
  ArrayList groups;
  /**
   * An ArrayList of ArrayLists indexed first by group position; it needs an entry for every group,
   * or getChildrenCount throws for that group.
   */
  ArrayList children;
  String emptyText = "";

  /**
   * Hold the views of the most recently bound child row; each getChildView call overwrites them.
   */
  TextView serviceName, subject, price, countOzv;
  CheckBox checkBox;

  public ServiceExpandableAdapter(Context context, ArrayList children, ArrayList groups) {
    this.context = context;
    this.groups = groups;
    this.context = context;

    this.children = children;
    this.groups = groups;
  }

  public final Object getChild(int groupPosition, int childPosition) {
    return ((ArrayList) children.get(groupPosition)).get(childPosition);
  }

  public final long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    // Stored as a string; the default "20" gives 20 for the name and 15 for the smaller lines, and
    // a non-numeric value makes parseInt throw.
    int fontSize = Integer.parseInt(
      PreferenceManager.getDefaultSharedPreferences(context).
        getString(context.getString(R.string.key_fontSize), "20"));

    Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.item_daily_list, null);
    }

    serviceName = (TextView) convertView.findViewById(R.id.txt_service);
    checkBox = (CheckBox) convertView.findViewById(R.id.chk_service);
    subject = (TextView) convertView.findViewById(R.id.txt_subject);
    price = (TextView) convertView.findViewById(R.id.txt_price);
    countOzv = (TextView) convertView.findViewById(R.id.txt_count_ozv);

    serviceName.setTextSize(fontSize);
    subject.setTextSize(fontSize - 5);
    price.setTextSize(fontSize - 5);
    countOzv.setTextSize(fontSize - 5);

    serviceName.setTypeface(tf);
    price.setTypeface(tf);
    countOzv.setTypeface(tf);
    subject.setTypeface(tf);

    serviceName.setText(((AttachmentInfo) ((ArrayList) children.get(groupPosition)).get(childPosition)).getName());
    // The price line is the txt_price label followed directly by the entry's thumbnail value; the
    // count line below uses the size value the same way.
    String newPrice = context.getString(R.string.txt_price) + ((AttachmentInfo) ((ArrayList) children.get(groupPosition)).get(childPosition)).getThumbnail();
    price.setText(newPrice);
    String countOzvStr = context.getString(R.string.txt_ozv_Count) + ((AttachmentInfo) ((ArrayList) children.get(groupPosition)).get(childPosition)).getSize();
    countOzv.setText(countOzvStr);

    // The box is set both ways on each bind so a recycled row never shows the previous child's
    // state.
    if(((AttachmentInfo) ((ArrayList) children.get(groupPosition)).get(childPosition)).isSelected()) {
      checkBox.setChecked(true);
    } else {
      checkBox.setChecked(false);
    }
    // A fresh listener per bind replaces the one from the row's previous position, so a click
    // updates the child now shown.
    checkBox.setOnClickListener(new CheckToggleListener(this, groupPosition, childPosition));
    return convertView;
  }

  public final int getChildrenCount(int groupPosition) {
    return ((ArrayList) children.get(groupPosition)).size();
  }

  public final Object getGroup(int groupPosition) {
    return groups.get(groupPosition);
  }

  public final int getGroupCount() {
    return groups.size();
  }

  public final long getGroupId(int groupPosition) {
    return groupPosition;
  }

  public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    int fontSize = Integer.parseInt(
      PreferenceManager.getDefaultSharedPreferences(context).
        getString(context.getString(R.string.key_fontSize), "20"));

    Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

    if (convertView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = inflater.inflate(R.layout.item_subject_list, null);
    }

    TextView serviceNameTitle = (TextView) convertView.findViewById(R.id.txt_service);
    serviceNameTitle.setTextSize(fontSize);
    serviceNameTitle.setTypeface(tf);

    // Group entries must be ErrorInfo instances, or this cast throws.
    serviceNameTitle.setText(((ErrorInfo) groups.get(groupPosition)).getMessage());

    ImageView imgExpand = (ImageView) convertView
      .findViewById(R.id.img_expand);

    if (isExpanded) {
      imgExpand.setImageResource(R.drawable.btn_expand2);
    } else {
      imgExpand.setImageResource(R.drawable.btn_expand);
    }

    return convertView;
  }

  public final boolean hasStableIds() {
    // False fits ids that are positions, which move when the lists change.
    return false;
  }

  public final boolean isChildSelectable(int groupPosition, int childPosition) {
    // True lets clicks on child rows reach the list's child click listener.
    return true;
  }
}
