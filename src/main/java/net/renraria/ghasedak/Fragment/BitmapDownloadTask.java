/*
 * Downloads an image from a URL on a background thread and shows it in the post fragment's
 * userImage view. doInBackground calls downloadBitmap, which stores its result in the bitmap
 * field. onPostExecute reads that field rather than its argument, and it leaves the view as it was
 * when no image was obtained.
 */
package net.renraria.ghasedak.Fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class BitmapDownloadTask extends AsyncTask
{
  BitmapDownloadTask(UserPostFragment fragment, String url)
  {
    this.fragment = fragment;
    this.url = url;
  }
  
  Bitmap bitmap;

  final UserPostFragment fragment;
  
  String url;
  
  
  private Bitmap downloadBitmap()
  {
    
    
    URL imageUri = null;
    try
    {
      // A malformed URL yields null, so onPostExecute leaves the current image unchanged.
      imageUri = new URL(url);
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      return null;
    }
    try
    {
      HttpURLConnection c = (HttpURLConnection)imageUri.openConnection();
      c.setDoInput(true);
      c.connect();
      // decodeStream returns null when the bytes cannot be decoded as an image, so undecodable
      // content ends the same way as an I/O failure.
      bitmap = BitmapFactory.decodeStream(c.getInputStream());
      c.disconnect();
    }
    catch (IOException e)
    {
      bitmap = null;
      
      e.printStackTrace();
    }
    
    return bitmap;
  }
  
  @Override
  protected final Object doInBackground(Object... args) {
    return downloadBitmap();
  }
  
  @Override
  protected final void onPostExecute(Object bitmap) {
    // Reads the field set on the background thread; the parameter carries the same value, because
    // doInBackground returns it.
    if (this.bitmap != null)
    {
      fragment.userImage.setImageBitmap(this.bitmap);
    }
  }
}
