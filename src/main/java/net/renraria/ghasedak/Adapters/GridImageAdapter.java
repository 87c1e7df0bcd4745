/*
 * Fills a grid with image tiles, each an image and a caption taken from two parallel lists at the
 * same position. Each tile's image is sized from the screen's width and height, so the tiles scale
 * with the display.
 */
package net.renraria.ghasedak.Adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.R;

public final class GridImageAdapter extends BaseAdapter
{

    ArrayList imageIds,items;
    /**
     * These hold the views of the last bound row; each getView call overwrites them.
     */
    ImageView imageView;
    Activity activity;
    TextView footerView;
    /**
     * The count is fixed at construction from items.size(), so items added to the list later are
     * not shown until a new adapter is made.
     */
    int count;

    public GridImageAdapter(Activity activity,ArrayList items,ArrayList ids)
    {
        this.items=new ArrayList();
        this.imageIds=new ArrayList();
        this.activity=activity;
        this.items=items;
        this.imageIds=ids;
        this.count=items.size();
    }



    @Override
    public final int getCount()
    {
        return this.count;
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View itemView = convertView;

        if (itemView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            itemView = layoutInflater.inflate(R.layout.grid_item, null);
        }

        // image size scaled from a 480x800 reference screen
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((97*activity.getWindowManager().getDefaultDisplay().getWidth())/480, (activity.getWindowManager().getDefaultDisplay().getHeight()*107)/800);

        imageView=(ImageView)itemView.findViewById(R.id.imagegrid);
        footerView=(TextView)itemView.findViewById(R.id.textfooter);
        // Example: on a 720x1280 screen the image is 97*720/480 = 145 by 1280*107/800 = 171
        // pixels, with integer division dropping the fractions.
        imageView.setLayoutParams(layoutParams);
        footerView.setTextSize(18);
        Typeface myFace = Typeface.createFromAsset(activity.getAssets(), activity.getString(R.string.type_face));
        footerView.setTypeface(myFace);

        footerView.setText((CharSequence) items.get(position));
        // The id list holds Integer resource ids. It must be at least as long as the caption list,
        // as the same position reads both.
        imageView.setImageResource(((Integer)imageIds.get(position)).intValue());


        return itemView;
    }

}
