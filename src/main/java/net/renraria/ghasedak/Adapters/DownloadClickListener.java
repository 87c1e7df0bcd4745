/*
 * Handles a tap on a hall item's download icon. It derives a media folder under external storage
 * from the item's URL, then either opens the existing file through a media scan or fetches it with
 * a FileDownloadTask. The folder name is the URL text before its first slash. Both the type folder
 * and the target file must pass HallDownloadClickListener.isInside before anything is created,
 * scanned or downloaded.
 */
package net.renraria.ghasedak.Adapters;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import java.io.File;

import net.renraria.ghasedak.Download.FileDownloadTask;
import net.renraria.ghasedak.model.AppInfo;
import net.renraria.ghasedak.model.SmsColumns;

final class DownloadClickListener implements View.OnClickListener {
    final HallUserAdapter adapter;
    private final AppInfo item;

    DownloadClickListener(HallUserAdapter adapter, final AppInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Items with an empty path do nothing.
        if (!item.getPath().equals("")) {
            File mediaSdCard = Environment.getExternalStorageDirectory(), mediaSdCardDir, type;
            // mediaType is the text before the first '/', so for "image/a.jpg" it is "image". A
            // URL with no slash makes indexOf return -1, and substring then throws.
            String url = item.getUrl(), mediaType = url.substring(0, url.indexOf('/'));
            mediaSdCardDir = new File(mediaSdCard, "Ghasedak/Talar");
            mediaSdCardDir.exists();

            // mkdirs also creates the Ghasedak folder on a fresh device.
            if (!mediaSdCardDir.exists()) {
                mediaSdCardDir.mkdirs();
            }
            boolean createStructure;
            type = new File(mediaSdCard, "Ghasedak/Talar/" + mediaType
                    + "/");
            // Stops unless isInside accepts the type folder as lying under Ghasedak/Talar.
            if (!HallDownloadClickListener.isInside(mediaSdCardDir, type)) {
                return;
            }
            // createStructure is true when the type folder already exists or mkdir just made it.
            // mkdir creates only the last level, which works because the parent was made just
            // above.
            createStructure = type.exists();

            if (!type.exists()) {
                createStructure = type.mkdir();
            }

            if (createStructure) {
                type = new File(mediaSdCard, "Ghasedak/Talar/" + mediaType
                        + "/" + item.getPath());
                // The item path is checked against its own type folder, so a path that isInside
                // rejects returns here.
                if (!HallDownloadClickListener.isInside(new File(mediaSdCardDir, mediaType), type)) {
                    return;
                }
                // An existing file is scanned and then handed to MediaViewListener with a MIME
                // pattern chosen by media type. A type matching none of the three does nothing.
                if (type.exists()) {
                    if (mediaType.equals(SmsColumns.imageType)) {
                        MediaScannerConnection.scanFile(
                                adapter.context,
                                new String[]{type.toString()}, null,
                                new MediaViewListener(adapter.context, "image/*"));
                    } else if (mediaType.equals(SmsColumns.videoType)) {
                        MediaScannerConnection.scanFile(
                                adapter.context,
                                new String[]{type.toString()}, null,
                                new MediaViewListener(adapter.context, "video/*"));
                    } else if (mediaType.equals(SmsColumns.audioType)) {
                        MediaScannerConnection.scanFile(
                                adapter.context,
                                new String[]{type.toString()}, null,
                                new MediaViewListener(adapter.context, "audio/*"));

                    }
                } else {
                    // start download task
                    FileDownloadTask downloaderTask = new FileDownloadTask(
                            adapter.context, String.valueOf(item.getPosition()),
                            type.toString(), mediaType);
                    downloaderTask.execute(new String[]{});
                }
            }
        }
    }
}
