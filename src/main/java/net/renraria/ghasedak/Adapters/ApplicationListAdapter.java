/*
 * Binds MessageInfo entries to item_application rows, each with an image whose URL is the entry's
 * sender. getView fills four text views. If a non-empty cached file of the image is on external
 * storage, getView shows it; otherwise it starts an ApplicationImageTask, which calls back into
 * downloadBitmap on a worker thread. downloadBitmap writes what it fetched to that same file, so
 * later binds read from disk. The items field, not the list handed to ArrayAdapter, backs the
 * count, item lookups and rows.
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
import net.renraria.ghasedak.model.MessageInfo;

public final class ApplicationListAdapter extends ArrayAdapter {
  Context context;
  /**
   * Backs getCount, getItem and getView; setItems replaces it.
   */
  ArrayList items;
  private int unusedCount = 0;

  public ApplicationListAdapter(Context context, ArrayList items) {
    super(context, 0, items);
    this.context = context;
    this.items = items;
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
    // Ids are positions, so they change when the list is swapped.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A fresh row is inflated on every call and convertView is never reused, so each bind gets its
    // own ImageView for the download task to fill.
    View productView = inflater.inflate(R.layout.item_application, null);
    TextView productName = (TextView) productView.findViewById(R.id.txt_service);
    TextView price = (TextView) productView.findViewById(R.id.txt_price);
    TextView count = (TextView) productView.findViewById(R.id.txt_salecount);
    TextView persianName = (TextView) productView.findViewById(R.id.txt_name_en);
    ImageView imgService = (ImageView) productView.findViewById(R.id.img_service);

    productName.setTextSize(20);
    persianName.setTextSize(20);
    price.setTextSize(15);
    count.setTextSize(15);

    // Loaded from the asset named by the type_face string on each bind.
    Typeface tf = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.type_face));

    productName.setTypeface(tf);
    persianName.setTypeface(tf);
    price.setTypeface(tf);
    count.setTypeface(tf);

    persianName.setText(((MessageInfo) items.get(position)).getBody());
    productName.setText(((MessageInfo) items.get(position)).getTitle());
    // The count line is the txt_sales_count label followed directly by the entry's path, with no
    // separator.
    String newText = context.getString(R.string.txt_sales_count) + ((MessageInfo) items.get(position)).getPath();
    count.setText(newText);
    price.setText(((MessageInfo) items.get(position)).getDate());

    String imgUrl = ((MessageInfo) items.get(position)).getSender();
    // An empty sender leaves the row without any image set.
    if (!imgUrl.equals("")) {
      // The cache name is the text after the last slash, e.g. a/b/icon.png gives icon.png; with no
      // slash lastIndexOf gives -1, so the whole string is used.
      String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
      File file = new File(Environment.getExternalStorageDirectory(), "/" + context.getString(R.string.file_path) + fileName);
      // A zero-length file counts as missing, so the image is downloaded again.
      boolean exists = file.exists() && file.length() != 0;
      if (!exists) {
        ApplicationImageTask task = new ApplicationImageTask(this, context, ((MessageInfo) items.get(position)).getSender(), imgService);

        // executeOnExecutor exists from API 11, and with THREAD_POOL_EXECUTOR several rows
        // download in parallel; older versions fall back to execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
          task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        else
          task.execute(new String[0]);
      }
      else
        imgService.setImageBitmap(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "/" + context.getString(R.string.file_path) + fileName).getAbsolutePath()));
    }
    return productView;
  }

  public void setItems(ArrayList items) {
    this.items = items;
    super.notifyDataSetChanged();
  }

  /**
   * Runs on the task's worker thread; an IOException while connecting or reading is printed and
   * null is returned.
   */
  public Bitmap downloadBitmap(String url) {
    Bitmap b = null;
    URL urlObj = null;

    try {
      urlObj = new URL(url);
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
    }

    try {
      HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
      con.setDoInput(true);
      con.connect();
      InputStream input = con.getInputStream();

      b = BitmapFactory.decodeStream(input);

      // cache the downloaded image on external storage
      try {
        // Uses the same last-segment name that getView checks; failures while writing are printed
        // and ignored, and the decoded bitmap is still returned.
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        File file = new File(Environment.getExternalStorageDirectory(), "/" + context.getString(R.string.file_path) + fileName);
        FileOutputStream fos = new FileOutputStream(file);
        // PNG is lossless, so the quality value 90 has no effect on the stored file.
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
