/*
 * Copies a file from a URL into external storage, then saves a MusicLibrary row for it.
 * IntentService runs onHandleIntent on one worker thread, one intent at a time, so the network and
 * disk work never block the main thread. The intent carries everything the row needs: fileUrl,
 * fileName, url and fileSize.
 */
package sylenia.vlima.mui.com.fourshared;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import sylenia.vlima.mui.com.library.MusicLibrary;

/**
 * Started by FourSharedDownloader.download. On its worker thread it saves the preview file on the
 * device's storage, then stores the song in the library.
 */
public class DownloadService extends IntentService {

    /**
     * Saved as the row's download state once the copy succeeds.
     */
    public static final int DOWNLOAD_COMPLETED = 1;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only intents that set startDownload to true do anything.
        if (intent == null || !intent.getBooleanExtra("startDownload", false)) return;

        String fileUrl = intent.getStringExtra("fileUrl");
        String fileName = intent.getStringExtra("fileName");
        // The file name from the intent becomes the file's name at the top of external storage.
        File destination = new File(Environment.getExternalStorageDirectory(), fileName);

        try {
            InputStream input = new URL(fileUrl).openStream();
            // The try blocks are nested so each stream is closed even if a read or write throws,
            // with output closed before input.
            try {
                OutputStream output = new FileOutputStream(destination);
                try {
                    byte[] data = new byte[4096];
                    int count;
                    // read returns -1 at end of stream, and count can be less than 4096, so only
                    // count bytes are written.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
        } catch (Exception e) {
            // A failed download stores nothing.
            e.printStackTrace();
            return;
        }

        // The row is built only after the copy finished, since a failure returns above.
        MusicLibrary musicLibrary = new MusicLibrary();
        musicLibrary.setTitle(fileName);
        musicLibrary.setDownloadURL(intent.getStringExtra("url"));
        musicLibrary.setPreviewURL(fileUrl);
        musicLibrary.setFileOnDirectory(destination.getAbsolutePath());
        // fileSize arrives as text, for example "4844", and is stored as 4844.0.
        musicLibrary.setFileSize(Double.parseDouble(intent.getStringExtra("fileSize")));
        // The time is in milliseconds since the epoch.
        musicLibrary.setDate(System.currentTimeMillis());
        musicLibrary.setDownloadState(DOWNLOAD_COMPLETED);
        musicLibrary.save();
    }
}
