/*
 * Shows each ServerInfo item's text in a single TextView row, using the app's asset typeface and
 * the font size stored in shared preferences. getView reuses an SmsViewHolder stored as the row's
 * tag. Typeface and size are applied only when a row is inflated, so recycled rows keep their
 * original size.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ServerInfo;

public final class SmsCategoryAdapter extends ArrayAdapter {

    private Context context;
    private int layoutId;
    private List items;
    /**
     * Holds the last item bound by getView; it is overwritten on every call that passes the
     * position check.
     */
    private ServerInfo item;

    /**
     * constructor function for SmsCategoryAdapter class.
     */
    public SmsCategoryAdapter(final Context context, final List rowItems) {
        super(context, R.layout.item_sms_categorised, rowItems);
        this.context = context;
        layoutId = R.layout.item_sms_categorised;
        items = rowItems;
    }

    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {

        View toReturn = view;
        SmsViewHolder holder;
        if (toReturn == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            toReturn = inflater.inflate(layoutId, null);
            holder = new SmsViewHolder(this);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // The stored font size must parse as a decimal integer; it defaults to 20.
            int fontSize = Integer.parseInt(prefs.getString(context.getString(R.string.key_fontSize), "20"));
            holder.smsView = (TextView) toReturn.findViewById(R.id.txt_sms);
            Typeface tf = Typeface.createFromAsset(context.getAssets(),
                    context.getString(R.string.type_face));
            holder.smsView.setTypeface(tf);
            holder.smsView.setTextSize(fontSize);
            toReturn.setTag(holder);
        } else {
            holder = (SmsViewHolder) toReturn.getTag();
        }
        // An out-of-range position leaves the row's previous text in place.
        if (items != null && position + 1 <= items.size()) {
            item = (ServerInfo) items.get(position);

            if (holder.smsView != null) {
                holder.smsView.setText(item.getText());
            }

        }

        return toReturn;
    }

}
