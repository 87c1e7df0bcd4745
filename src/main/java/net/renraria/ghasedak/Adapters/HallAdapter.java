package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renraria.ghasedak.Algorithm.ChatUtils;
import net.renraria.ghasedak.R;
import net.renraria.ghasedak.date.DateConverter;
import net.renraria.ghasedak.model.AppInfo;
import net.renraria.ghasedak.model.AppSettings;
import net.renraria.ghasedak.contact.ContactManager;
import net.renraria.ghasedak.web.StringLocalizer;

/**
 * List adapter for hall items; each item is an AppInfo whose fields carry hall data under reused
 * names (size is the liked flag, rank the poster's user id, name the date text).
 */
public final class HallAdapter extends BaseAdapter {

	final Context context;
	private int layoutId;
	ArrayList items;
	DateConverter converter;
	/**
	 * Items whose remote image download has already started, so scrolling back does not start it
	 * again; an item that setItems brings to a position seen before starts its own.
	 */
	ArrayList loadedImageItems = new ArrayList();

	public HallAdapter(Context context, ArrayList hallList) {
		this.context = context;
		this.layoutId = R.layout.item_hall_main; // getting layout ID
		items = hallList;
		converter = new DateConverter();

	}

	/**
	 * updates list of items
	 * 
	 * @param items
	 */
	public void setItems(ArrayList items) {
		// Replaces the list reference rather than copying, so later changes by the caller show up
		// after the next notify.
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
	public View getView(int i, View row, ViewGroup parent) {

		// setting fonts
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.type_face));
		Typeface typeFaceSms = Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.type_face_nazanin));

		HallViewHolder holder;
		if (row == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = layoutInflater.inflate(layoutId, null);
			// initializing
			holder = new HallViewHolder();

			row.setTag(holder);

		} else {
			holder = (HallViewHolder) row.getTag();
		}

		// defining the views
		holder.rateIcon = (ImageView) row
				.findViewById(R.id.img_hall_rate);
		holder.hallImage = (ImageView) row.findViewById(R.id.img_hall);
		holder.downloadIcon = (ImageView) row
				.findViewById(R.id.img_download);

		holder.nicknameView = (TextView) row
				.findViewById(R.id.txt_hall_nickname);
		holder.rateView = (TextView) row
				.findViewById(R.id.txt_hall_rate);
		holder.textView = (TextView) row.findViewById(R.id.txt_hall_text);
		holder.dateView = (TextView) row.findViewById(R.id.txt_hall_date);

		// Tags carry the position for code that reads it from the view; the image carries its
		// item, so a download that arrives after the row was reused leaves the row alone.
		holder.rateIcon.setTag(i);
		holder.downloadIcon.setTag(i);
		holder.hallImage.setTag(items.get(i));

		// setting rateIcon
		if (((AppInfo) items.get(i)).getSize() == 1) {
			holder.rateIcon.setImageResource(R.drawable.emotion_smile_icon_green);
		} else {
			holder.rateIcon.setImageResource(R.drawable.emotion_smile);
		}
		if (((AppInfo) items.get(i)).getTitle() != null && !((AppInfo) items.get(i)).getTitle().equals("")) {
			String title = ((AppInfo) items.get(i)).getTitle();
			holder.nicknameView.setText(StringLocalizer.getLocalizedString(context,
					title));

		} else {
			holder.nicknameView.setText(context.getString(R.string.txt_unkhown));
		}
		holder.rateView.setText(String.valueOf(((AppInfo) items.get(i)).getCount()));

		holder.textView.setText(ChatUtils.applySmileys(context, StringLocalizer
				.getLocalizedString(context, ((AppInfo) items.get(i)).getSubtitle())));
		holder.textView.setTypeface(typeFaceSms);
		holder.nicknameView.setTypeface(typeFace);
		holder.dateView.setTypeface(typeFace);
		holder.rateView.setTypeface(typeFace);

		holder.textView.setLineSpacing(6, 1);

		
		// The poster's own image is stored under the fixed name "myImage" rather than their id.
		String userId = String.valueOf(((AppInfo) items.get(i)).getRank());
		if (((AppInfo) items.get(i)).getRank() == AppSettings.userId) {
			userId = "myImage";
		}
		boolean isExists = ContactManager.fileExists(context, userId);
		if (isExists) {
			// loading contact image from internal storage
			byte[] byteArray = ContactManager.readFileBytes(context, userId);
			Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
					byteArray.length);
			holder.hallImage.setImageBitmap(bitmap);

		} else {

			// isSelected marks items that have a remote image; others show the default picture.
			if (!((AppInfo) items.get(i)).isSelected()) {
				holder.hallImage.setImageResource(R.drawable.default_contact);

			} else {
				if(!loadedImageItems.contains(items.get(i))) {
					// A reused row shows no other item's image while this one loads.
					holder.hallImage.setImageDrawable(null);
					ImageLoadTask loadTask = new ImageLoadTask(this, context.getString(R.string.url_getUserImage)
							+ ((AppInfo) items.get(i)).getRank() + ".jpg", holder, (AppInfo) items.get(i));
					loadTask.execute();
					loadedImageItems.add(items.get(i));
				}
				else{
				// Once a download was started, the cached icon is used; until it arrives, or when
				// there is none, the row shows no image.
				if(((AppInfo) items.get(i)).getIcon() != null)
					holder.hallImage.setImageBitmap(((AppInfo) items.get(i)).getIcon());
				else
					holder.hallImage.setImageDrawable(null);
				}

			}
		}
		// An empty path selects the green download icon, and HallDownloadClickListener ignores clicks
		// on it.
		if (((AppInfo) items.get(i)).
				getPath().
				equals("")) {
			holder.downloadIcon.setImageResource(R.drawable.btn_download_green);
		} else {
			holder.downloadIcon.setImageResource(R.drawable.btn_download);
		}

		// Name must hold a date "a/b/c" before the first space and a time after a double space,
		// e.g. "1392/5/7  12:30" gives gregorianDate = {1392,5,7} and time "12:30"; any other shape throws.
		int gregorianDate[] = new int[3];
		String[] dateParts = ((AppInfo) items.get(i)).getName().split(" ")[0]
				.split("/");
		gregorianDate[0] = Integer.valueOf(dateParts[0]).intValue();
		gregorianDate[1] = Integer.valueOf(dateParts[1]).intValue();
		gregorianDate[2] = Integer.valueOf(dateParts[2]).intValue();
		int[] persianDate = converter.toPersian(gregorianDate);
		String tarikh = persianDate[0] + "-" + persianDate[1] + "-" + persianDate[2];
		String tarikhMsg = ((AppInfo) items.get(i)).getName().split("  ")[1];
		holder.dateView.setText(tarikh + "   " + tarikhMsg);

		// setup listeners
		AppInfo item = (AppInfo) items.get(i);
		holder.rateIcon.
				setOnClickListener(new LikeClickListener(this, item, holder));
		holder.downloadIcon.setOnClickListener(new HallDownloadClickListener(this,
				item));

		return row;
	}

}
