/*
 * Loads one image for a list row: doInBackground fetches the bitmap at the stored URL through the
 * adapter's downloadBitmap, and onPostExecute, which runs on the UI thread after it, puts the
 * result on the stored ImageView.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

public final class ApplicationImageTask extends AsyncTask {
  final ApplicationListAdapter adapter;
  Context context;
  String url;
  ImageView imageView;
  /**
   * Passed from the worker thread to the UI thread through this task's synchronized methods.
   */
  Bitmap bitmap;

  public ApplicationImageTask(ApplicationListAdapter adapter, Context context, String url, ImageView imageView) {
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
    return this.loadBitmap();
  }

  private synchronized void showBitmap() {
    imageView.setImageBitmap(bitmap);
  }

  protected final void onPostExecute(Object result) {
    showBitmap();
  }
}
