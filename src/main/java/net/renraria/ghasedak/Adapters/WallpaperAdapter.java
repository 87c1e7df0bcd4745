/*
 * Lists ConversationInfo entries as wallpaper rows with a title, an address and a sales-count
 * line, plus a picture whose url is kept in getPhone. Pictures are cached under external storage
 * as file_path followed by the url's last segment. getView decodes a non-empty cached file
 * directly. Otherwise it starts a WallpaperLoadTask, whose downloadBitmap fetches the picture,
 * saves it to that same file and returns it for the task to show.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import net.renraria.ghasedak.R;
import net.renraria.ghasedak.model.ConversationInfo;

public final  class WallpaperAdapter extends ArrayAdapter {

	Context context;
	ArrayList items;
	private int position = 0;

	public WallpaperAdapter(Context context, ArrayList items) {
		super(context, 0, items);
		this.context = context;
		this.items = items;

	}

	/**
	 * Does network and file I/O, so it is called from WallpaperLoadTask's background thread rather
	 * than the UI thread.
	 */
	public Bitmap downloadBitmap(String uri) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(uri);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed url returns null at once; a later IOException returns the bitmap as far
			// as it got, which is null if nothing was decoded.
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			bitmap = BitmapFactory.decodeStream(is);

			try {
				String filename = uri.substring(uri.lastIndexOf("/") + 1);
				File sd = Environment.getExternalStorageDirectory();
				// file_path and the file name are joined with no separator, so file_path must end
				// with a slash to name a folder.
				File dest = new File(sd, "/" + context.getString(R.string.file_path) + filename);

				FileOutputStream out = new FileOutputStream(dest);
				// If decoding gave null, compress throws and the catch below skips the save,
				// leaving the file empty after FileOutputStream created it.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * updates list of items
	 * 
	 * @param items
	 */
	public void setItems(ArrayList items) {
		this.items = items;
		// getCount and getItem are overridden to read this field, so replacing the list here
		// changes what is shown.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View row, ViewGroup parent) {
		final LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on every call, so the recycled view passed in is never reused, and
		// each download writes into the ImageView of the row that started it.
		row = layoutInflater.inflate(R.layout.item_wallpaper, null);
		
		TextView nameView = (TextView) row.findViewById(R.id.txt_service);
		TextView dateView = (TextView) row.findViewById(R.id.txt_price);
		TextView txtSalesView = (TextView) row.findViewById(R.id.txt_salecount);
		ImageView iconView = (ImageView) row.findViewById(R.id.img_service);

		nameView.setTextSize(20);
		dateView.setTextSize(15);
		txtSalesView.setTextSize(15);
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				context.getString(R.string.type_face));
		nameView.setTypeface(typeFace);
		dateView.setTypeface(typeFace);
		txtSalesView.setTypeface(typeFace);
		
		nameView.setText(((ConversationInfo) items.get(i)).getTitle());
		txtSalesView.setText(context.getString(R.string.txt_sales_count) + ((ConversationInfo) items.get(i))
				.getDate());		
		dateView.setText(((ConversationInfo) items.get(i)).getAddress()
				);
		String uri = ((ConversationInfo) items.get(i)).getPhone();
		String filename = uri.substring(uri.lastIndexOf("/") + 1);
		File sdcard = Environment.getExternalStorageDirectory();
		File destFile = new File(sdcard, "/" + context.getString(R.string.file_path) + filename);

		boolean cached = false;
		// A zero-length file, such as one left by a failed save, counts as not cached and is
		// downloaded again.
		if (destFile.exists() && destFile.length() != 0) {
			cached = true;
		}
		if (!cached) {

			WallpaperLoadTask loadTask = new WallpaperLoadTask(this, context,
					((ConversationInfo) items.get(i)).getPhone(),
					iconView);
			// From Honeycomb on, the thread pool lets several row downloads run at the same time
			// instead of one after another.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				loadTask.execute();
			}
		}

		else

		{
			// Same path as destFile, built again from the same parts.
			File file = new File(Environment.getExternalStorageDirectory(), "/"
					+ context.getString(R.string.file_path) + filename);
			iconView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}

		return row;
	}
}
