/*
 * Rows come from item_product_list and show the entry's number, type, body and date after label
 * strings. getView decodes the cached image file when a non-empty one exists. Otherwise, for a
 * non-empty address, it starts a ProductImageTask that calls back into downloadBitmap on a worker
 * thread. downloadBitmap stores the image as a PNG in that cache for later binds.
 */
package net.renraria.ghasedak.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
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
import net.renraria.ghasedak.model.SmsInfo;

/**
 * List of SmsInfo entries, each shown with a thumbnail that is cached as a file named after
 * the last path segment of its address.
 */
public final class ProductListAdapter extends ArrayAdapter {
  Context context;
  /**
   * The same list object handed to ArrayAdapter, which uses it for the count and items.
   */
  ArrayList items;
  private int unusedCount = 0;


  public ProductListAdapter(Context context, ArrayList items) {
    super(context, 0, items);
    this.context = context;
    this.items = items;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Every call inflates a new row and ignores convertView, so no ImageView is shared between
    // positions while a download runs.
    View productView = inflater.inflate(R.layout.item_product_list, null);
    TextView serviceName = (TextView) productView.findViewById(R.id.txt_service);
    TextView volume = (TextView) productView.findViewById(R.id.txt_volume);
    TextView downloadCount = (TextView) productView.findViewById(R.id.txt_numdownload);
    TextView version = (TextView) productView.findViewById(R.id.txt_versionName);
    ImageView imgService = (ImageView) productView.findViewById(R.id.img_service);

    serviceName.setTextSize(20);
    volume.setTextSize(15);
    downloadCount.setTextSize(15);
    version.setTextSize(15);

    // Created from assets on every bind.
    Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

    serviceName.setTypeface(tf);
    version.setTypeface(tf);
    volume.setTypeface(tf);
    downloadCount.setTypeface(tf);

    serviceName.setText(((SmsInfo)items.get(position)).getNumber());
    // Label, a space, then the type number, e.g. a type of 3 gives the label followed by " 3".
    String newText = context.getString(R.string.txt_num_of_download) + " " + String.valueOf(((SmsInfo)items.get(position)).getType());
    downloadCount.setText(newText);

    newText = context.getString(R.string.txt_version_name) + " " + ((SmsInfo)items.get(position)).getBody();
    version.setText(newText);

    newText = context.getString(R.string.txt_volume) + " " + ((SmsInfo)items.get(position)).getDate();
    volume.setText(newText);

    String imgUrl = ((SmsInfo)items.get(position)).getAddress();
    // e.g. img/app.png gives app.png; a string without a slash is used whole, since lastIndexOf
    // returns -1.
    String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
    File file = new File(Environment.getExternalStorageDirectory(), "/" + context.getString(R.string.file_path) + fileName);
    // An empty file counts as absent, so a zero-length cache entry triggers a fresh download.
    boolean exisits = file.exists() && file.length() != 0;

    if (!exisits) {
      // Without an address nothing is downloaded and no image is set.
      if (!((SmsInfo)items.get(position)).getAddress().equals("")) {
        ProductImageTask task = new ProductImageTask(this, context, ((SmsInfo)items.get(position)).getAddress(), imgService);

        // On API 11 and later the thread-pool executor lets rows download side by side; older
        // versions only have execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        else
          task.execute(new String[0]);
      }
    } else
      imgService.setImageBitmap(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "/" + context.getString(R.string.file_path) + fileName).getAbsolutePath()));
    return productView;
  }

  public final Bitmap downloadBitmap(String url) {
    Bitmap b = null;
    URL urlObj = null;

    try {
      // A malformed URL gives null, as a failed connection does.
      urlObj = new URL(url);
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
      return null;
    }

    try {
      // An IOException while connecting or reading is printed and null is returned.
      HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
      con.setDoInput(true);
      con.connect();
      InputStream input = con.getInputStream();
      b = BitmapFactory.decodeStream(input);
      // cache the downloaded image on external storage
      try {
        // Uses the same last-segment name as getView, so the written file is the one getView
        // checks next time; any failure here is printed and the bitmap is still returned.
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        File file = new File(Environment.getExternalStorageDirectory(), "/" + context.getString(R.string.file_path) + fileName);
        FileOutputStream fos = new FileOutputStream(file);
        // PNG ignores the quality value, so 90 does not change the file.
        b.compress(Bitmap.CompressFormat.PNG, 90, fos);
        fos.flush();
        fos.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return b;
  }
}
