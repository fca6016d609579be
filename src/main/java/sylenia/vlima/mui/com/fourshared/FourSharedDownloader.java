/*
 * Fetches a shared file's download page through a Volley queue and pulls an audio preview URL out
 * of its HTML with FoursharedAudioFinder. All three public methods send the same GET with the base
 * class's retry policy. They differ only in what they do with a non-empty URL: download starts
 * DownloadService with the page URL, audio URL, name and size; the one-argument previewSound
 * starts MusicPreviewService; the two-argument form passes the URL to an IPreviewAction. Each
 * method returns as soon as the request is queued, and the service or action runs later, when the
 * response arrives.
 */
package sylenia.vlima.mui.com.fourshared;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import sylenia.vlima.mui.com.network.BaseNetworkCommand;

public class FourSharedDownloader extends BaseNetworkCommand {
    /**
     * Used both to build the service intents and to show toasts, so it is held until each pending
     * response arrives.
     */
    private Context context;
    private FoursharedAudioFinder foursharedAudioFinder;
    /**
     * Holds the file of the most recent call. Each listener refers to the file passed to its own
     * call, so overlapping requests keep their names apart.
     */
    private FourSharedFile file;


    public FourSharedDownloader(RequestQueue requestQueue, Context context) {
        super(requestQueue);
        this.context = context;
        foursharedAudioFinder = new FoursharedAudioFinder();
    }

    public void download(FourSharedFile file) {
        this.file = file;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, file.getDownloadPage(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                String previewMP3URL = foursharedAudioFinder.getPreviewUrlFromHtmlContent(result);
                // An empty string means the finder found no matching audio tag.
                if (!previewMP3URL.isEmpty()) {
                    Intent startDownload = new Intent(context, DownloadService.class);
                    // The extracted preview audio URL goes in as fileUrl, while url carries the
                    // page it was found on.
                    startDownload.putExtra("startDownload", true);
                    startDownload.putExtra("url", file.getDownloadPage());
                    startDownload.putExtra("fileUrl", previewMP3URL);
                    startDownload.putExtra("fileName", file.getName());
                    startDownload.putExtra("fileSize", file.getSize());
                    context.startService(startDownload);
                } else {
                    Toast.makeText(context, "Unable to file " + file.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts show the same message as a page without audio.
                Toast.makeText(context, "Unable to file " + file.getName(), Toast.LENGTH_SHORT).show();
            }
        });

        stringRequest.setRetryPolicy(getTimeoutPolicy());

        requestQueue.add(stringRequest);

    }

    public void previewSound(FourSharedFile file) {
        this.file = file;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, file.getDownloadPage(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                String previewMP3URL = foursharedAudioFinder.getPreviewUrlFromHtmlContent(result);
                // This overload does nothing when no URL is found or the request fails, so the
                // user gets no feedback.
                if (!previewMP3URL.isEmpty()) {
                    Intent startPreview = new Intent(context, MusicPreviewService.class);
                    startPreview.putExtra("fileUrl", previewMP3URL);
                    startPreview.putExtra("fileName", file.getName());
                    context.startService(startPreview);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        stringRequest.setRetryPolicy(getTimeoutPolicy());

        requestQueue.add(stringRequest);
    }

    /**
     * Runs the same lookup but leaves the use of the URL to the caller. The action is not called
     * when the page has no audio tag or the request fails.
     */
    public void previewSound(FourSharedFile file, final IPreviewAction action) {
        this.file = file;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, file.getDownloadPage(), new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                String previewMP3URL = foursharedAudioFinder.getPreviewUrlFromHtmlContent(result);
                if (!previewMP3URL.isEmpty()) {
                    action.preview(previewMP3URL, file.getName());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        stringRequest.setRetryPolicy(getTimeoutPolicy());

        requestQueue.add(stringRequest);
    }
}
