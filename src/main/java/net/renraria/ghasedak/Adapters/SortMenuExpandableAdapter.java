/*
 * Backs an expandable menu whose group titles come from one list and whose child labels come from
 * a parallel list of lists, one inner list per group. In the first group, a tick marks the child
 * that matches the current sort order. That order is read from the "orderBy" preference at
 * construction and changed by setOrderBy. Rows are recycled, so every call sets text, font and
 * tick visibility again.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;

public final class SortMenuExpandableAdapter extends BaseExpandableListAdapter
{
    Context context;
    /**
     * This is a 1-based sort order: value n ticks child n-1 of group 0, so the default 1 ticks the
     * first child.
     */
    int orderBy;
    ArrayList children, groups;
    SharedPreferences prefs;

    public SortMenuExpandableAdapter(Context context, ArrayList child, ArrayList group)
    {
        this.context = context;
        this.children = child;
        this.groups = group;
        this.prefs=PreferenceManager.getDefaultSharedPreferences(context);
        this.orderBy=prefs.getInt("orderBy",1);
    }

    /**
     * Only the in-memory order changes, and notifyDataSetChanged redraws the list so the tick
     * moves. No preference is written here, so a new adapter reads the stored value again.
     */
    public final void setOrderBy(int id)
    {
        this.orderBy = id;
        this.notifyDataSetChanged();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition)
    {
        // Each entry of children is an ArrayList for the group at the same index in groups, so
        // both lists need the same length.
        return ((ArrayList) this.children.get(groupPosition)).get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expanable_tallar_menu, null);
        }

        TextView tv = (TextView) convertView.findViewById(R.id.txt_tallar);
        tv.setTypeface(Typeface.createFromAsset(this.context.getAssets(), this.context.getString(R.string.type_face)));

        tv.setText((CharSequence) ((ArrayList) this.children.get(groupPosition)).get(childPosition));

        // The tick is set visible or invisible in every branch because a recycled row may still
        // show the tick from another child.
        ImageView imageView = (ImageView)convertView.findViewById(R.id.img_tick);

        // the tick marks the current sort order in the first group
        if (groupPosition==0)
        {
            // Example: with orderBy 3, child 2 of group 0 shows the tick and every other child
            // hides it.
            if(childPosition==(orderBy-1))
                imageView.setVisibility(View.VISIBLE);
            else
                imageView.setVisibility(View.INVISIBLE);
        }
        else
            imageView.setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition)
    {
        return ((ArrayList) this.children.get(groupPosition)).size();
    }

    @Override
    public final Object getGroup(int groupPosition)
    {
        return this.groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount()
    {
        return this.groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.expannable_tallar_title,null);
        }

        TextView text = (TextView) convertView.findViewById(R.id.txt_text);
        ImageView image = (ImageView) convertView.findViewById(R.id.img_expand);

        if (isExpanded)
            image.setImageResource(R.drawable.btn_expand2);
        else
            image.setImageResource(R.drawable.btn_expand);


        // Group entries are cast to CharSequence, so the groups list must hold text.
        text.setText((CharSequence) this.groups.get(groupPosition));
        text.setTypeface(Typeface.createFromAsset(this.context.getAssets(),this.context.getString(R.string.type_face)));
        return convertView;
    }

    @Override
    public final boolean hasStableIds()
    {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }
}
