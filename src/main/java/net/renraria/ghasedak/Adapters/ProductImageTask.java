/*
 * Loads one product image off the main thread: doInBackground calls
 * ProductListAdapter.downloadBitmap for the URL, and onPostExecute, which runs on the UI thread
 * after it, puts the bitmap on the row's ImageView, or null when the download failed.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public final class ProductImageTask extends AsyncTask {
  final ProductListAdapter adapter;
  Context context;
  String url;
  ImageView imageView;
  /**
   * Shared between the two threads only through synchronized methods.
   */
  Bitmap bitmap;

  public ProductImageTask(ProductListAdapter adapter, Context context, String url, ImageView imageView) {
    this.adapter = adapter;
    this.context = context;
    this.url = url;
    this.imageView = imageView;
  }

  protected final synchronized void onPreExecute() {
  }

  private synchronized Void loadBitmap() {
    bitmap = adapter.downloadBitmap(url);
    return null;
  }

  protected final Object doInBackground(Object params[]) {
    return loadBitmap();
  }

  private synchronized void showBitmap() {
    imageView.setImageBitmap(bitmap);
  }

  protected final void onPostExecute(Object result) {
    showBitmap();
  }
}
