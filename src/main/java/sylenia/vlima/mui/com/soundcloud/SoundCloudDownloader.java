/*
 * Fetches the content of a URL on an AsyncTask background thread and streams it into FILE2.mp3 at
 * the root of external storage, publishing a percentage as it copies. download() returns at once
 * and reports no result: the task always returns an empty string, and onPostExecute does nothing.
 */
package sylenia.vlima.mui.com.soundcloud;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SoundCloudDownloader {

    public SoundCloudDownloader() {
    }

    /**
     * Each call starts its own task, and every task writes the same destination file.
     */
    public void download(String url){
        // starting new Async Task
        new DownloadFileFromURL().execute(url);
    }

    /************** SoundCloudDownloader Async Task **************/
    class DownloadFileFromURL extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            try {



                URL url = null;
                try
                {
                    url = new URL(f_url[0]);
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // A malformed URL ends the task before any stream is opened.
                    return "";
                }


                // The body is read from this stream, while the length below comes from a second
                // connection to the same URL.
                input = url.openStream();
                HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                // HttpURLConnection reports -1 here when the server sends no Content-Length.
                int lenghtOfFile = urlc.getContentLength();
                // Disconnecting closes only the connection used for the length; the body stream in
                // input stays open.
                urlc.disconnect();

                if (urlc != null)
                {
                    // Output stream to write file - in SD card
                    String destinationFile = "FILE2.mp3";
                    File root = Environment.getExternalStorageDirectory();
                    File destination =  new File(root.toString(), destinationFile);
                    FileOutputStream output = null;



                    try {
                        output = new FileOutputStream(destination);

                        byte data[] = new byte[1024];

                        long total = 0;

                        if (input !=null)
                        {
                            // Copies up to 1 KB per read, stopping when read returns -1 at the end
                            // of the stream.
                            while ((count = input.read(data)) > 0) {
                                total += count;
                                // publishing the progress....
                                publishProgress((int) ((total * 100) / lenghtOfFile));

                                // writing data to file
                                output.write(data, 0, count);
                            }
                        }

                    } catch (IOException e) {
                        // A read or write error stops the copy and leaves a partial file in place.
                        e.printStackTrace();
                    } finally {
                        // The output is closed here and the input in the outer finally; a failure
                        // while closing the input is ignored.
                        if (output != null) output.close();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally
            {
                try {
                    if (input != null)
                        input.close();
                }catch (IOException ioe)
                { }
            }


            return "";
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
        }

    }
}
