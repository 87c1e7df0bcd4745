/*
 * Shows each item of a plain list as one text row in a dialog. The text is the item's toString
 * value cut at the first comma, set in the app's typeface.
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

public final class DialogSmsAdapter extends ArrayAdapter<Object>
{
    Context context;	
    private int selectedIndex=0;
		 
    public DialogSmsAdapter(Context context, List services)
    {
        // Resource id 0 is passed because getView inflates item_dialogsms itself and never uses
        // ArrayAdapter's own row layout.
        super(context, 0, services);
        this.context = context;
    }
	
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.item_dialogsms, null);
        }
        	
            TextView myTxt = (TextView) view.findViewById(R.id.item);

            // show only the part before the first comma
            String text=getItem(position).toString();
            // The comma is a regex character class, so "Inbox,12" shows "Inbox" and any later
            // parts are dropped.
            String[] parts = text.split("[,]");
            text = parts[0];
            myTxt.setText(text);
            
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));
            myTxt.setTypeface(myTypeface);



        return view;
    }
}
