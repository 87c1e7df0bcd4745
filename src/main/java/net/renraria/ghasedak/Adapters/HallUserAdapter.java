/*
 * Binds AppInfo comments to rows of the discussion hall list. Each row shows text with smileys, a
 * like icon and count, a Persian date with time, and a download icon. setItems replaces the
 * backing list and refreshes the view. Every getView call attaches new RateClickListener and
 * DownloadClickListener instances bound to that row's item, and hands the row's HallRowViews
 * holder to RateClickListener so it can update the like views.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.web.StringLocalizer;
import net.renraria.ghasedak.date.DateConverter;
import net.renraria.ghasedak.model.AppInfo;

/**
 * نمایش لیست نظرها در بخش تالار گفتگو
 */
public final class HallUserAdapter extends BaseAdapter {

    final Context context;
    private int layoutId;
    ArrayList selectedItems = new ArrayList();
    ArrayList items;
    /**
     * Shared converter that getView uses to turn each Gregorian date into a Persian one.
     */
    DateConverter dateConverter;

    /**
     * نمایش لیست نظرها در بخش تالار گفتگو
     */
    public HallUserAdapter(Context context, ArrayList items) {
        this.context = context;
        this.layoutId = R.layout.item_hall_user;
        this.items = items;
        this.dateConverter = new DateConverter();
    }

    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // items must be non-null, since the list size is read directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        HallRowViews holder;
        final AppInfo item;
        // with custom font
        Typeface customTypeFace = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face)),
                nazaninTypeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face_nazanin));

        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutId, null);

            holder = new HallRowViews();

            row.setTag(holder);

        } else {
            holder = (HallRowViews) row.getTag();
        }
        // Views are looked up again on every call, including for recycled rows, so the holder
        // always points at this row's children.
        holder.likeIcon = (ImageView) row.findViewById(R.id.img_hall_rate);
        holder.downloadIcon = (ImageView) row.findViewById(R.id.img_download);
        holder.likeCount = (TextView) row.findViewById(R.id.txt_hall_rate);
        holder.nameView = (TextView) row.findViewById(R.id.txt_hall_text);
        holder.dateView = (TextView) row.findViewById(R.id.txt_hall_date);
        // Both icons carry the row position in their tags.
        holder.likeIcon.setTag(position);
        holder.downloadIcon.setTag(position);

        // images: like or not like
        if (((AppInfo) items.get(position)).getSize() == 1) {
            holder.likeIcon.setImageResource(R.drawable.emotion_smile_icon_green);
        } else {
            holder.likeIcon.setImageResource(R.drawable.emotion_smile);
        }

        holder.likeCount.setText(String.valueOf(((AppInfo) items.get(position)).getCount()));

        // The subtitle is the comment text. It is localized first, then its smileys are replaced
        // with images.
        String text = StringLocalizer.getLocalizedString(context, ((AppInfo) items.get(position)).getSubtitle());
        holder.nameView.setText(ChatUtils.applySmileys(context, text));

        holder.nameView.setTypeface(nazaninTypeface);
        holder.likeCount.setTypeface(customTypeFace);
        holder.dateView.setTypeface(customTypeFace);
        holder.nameView.setLineSpacing(6.0f, 1.0f);
        // The name field holds the date: "y/m/d" before the first space and the time after a
        // double space; without that double space timeParts[1] throws.
        String dateText = ((AppInfo) items.get(position)).getName(), date = "";
        final int[] inGreg = new int[3];
        String dateParts[] = dateText.split(" ")[0].split("/");
        inGreg[0] = Integer.valueOf(dateParts[0]);
        inGreg[1] = Integer.valueOf(dateParts[1]);
        inGreg[2] = Integer.valueOf(dateParts[2]);

        int[] inPer = dateConverter.toPersian(inGreg);
        // Parts are joined with '-' without zero padding, so Persian month 3 shows as "3", not
        // "03".
        date = String.valueOf(inPer[0]) +"-"+ String.valueOf(inPer[1]) +"-"+ String.valueOf(inPer[2]);
        String timeParts[] = dateText.split("  ");
        holder.dateView.setText(date + "   " + timeParts[1]);
        // image to download
        if (((AppInfo) items.get(position)).getPath().equals("")) {
            holder.downloadIcon.setImageResource(R.drawable.btn_download_green);
        } else {
            holder.downloadIcon.setImageResource(R.drawable.btn_download);
        }

        item = ((AppInfo) items.get(position));

        holder.likeIcon.setOnClickListener(new RateClickListener(this,item,holder));

        // Both listeners are recreated on every bind, so a recycled row never keeps a listener for
        // its previous item.
        holder.downloadIcon.setOnClickListener(new DownloadClickListener(this,item));
        return row;

    }

}
