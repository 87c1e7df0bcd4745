package net.renraria.ghasedak.Adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.renraria.ghasedak.model.AppInfo;

/**
 * Downloads one hall user image and shows it in the row and caches it on the item.
 */
final class ImageLoadTask extends AsyncTask {

    final HallAdapter adapter;

    String url;
    Bitmap bitmap;
    HallViewHolder holder;
    AppInfo item;

    ImageLoadTask(HallAdapter adapter, String url, HallViewHolder holder, AppInfo item) {
        this.adapter = adapter;
        this.url = url;
        this.holder = holder;
        this.item = item;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        URL myFileUrl = null;
        try {
            // A malformed url leaves myFileUrl null, and the next block then throws a
            // NullPointerException, which is not caught.
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null on undecodable data, which is then treated like a failed
            // download.
            bitmap = BitmapFactory.decodeStream(is);
            conn.disconnect();

        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The holder may by now belong to a recycled row showing another item: the image is shown
        // only while the row still shows this item, and the bitmap is stored on its own item.
        if (bitmap != null) {
            if (holder.hallImage.getTag() == item)
                holder.hallImage.setImageBitmap(bitmap);
            item.setIcon(bitmap);
        }
    }

}
