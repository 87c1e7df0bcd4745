/*
 * Fetches one wallpaper on a background thread through WallpaperAdapter.downloadBitmap, which also
 * writes the cache file. It then sets the result on the row's ImageView on the UI thread. A failed
 * download leaves bitmap null, which clears the image.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public final class WallpaperLoadTask extends AsyncTask {

	final WallpaperAdapter adapter;
	Context context;
	String url;
	Bitmap bitmap;
	ImageView image;

	public WallpaperLoadTask(WallpaperAdapter adapter, Context context, String url,
			ImageView image) {
		super();
		this.adapter = adapter;
		this.context = context;
		this.url = url;
		this.image = image;
	}

	private synchronized Void loadBitmap() {
		bitmap = adapter.downloadBitmap(url);

		return null;
	}

	@Override
	protected synchronized void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBitmap();
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap();
	}

	private synchronized void showBitmap() {
		image.setImageBitmap(bitmap);
	}

}
