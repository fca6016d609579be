/*
 * Searches the public SoundCloud tracks endpoint with a GET request carrying the client id and an
 * optional "q" term. The request goes through the requestQueue and timeout policy inherited from
 * BaseNetworkCommand. Gson parses the JSON array into SoundCloudTrack objects and passes them to
 * callback.bind, while any Volley error calls errorCallback.showError. Both callbacks must be set
 * before a response arrives.
 */
package sylenia.vlima.mui.com.soundcloud;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import sylenia.vlima.mui.com.command.callback.ICommandErrorCallback;
import sylenia.vlima.mui.com.command.callback.ICommandSuccessCallback;
import sylenia.vlima.mui.com.gson.BadDoubleSerializer;
import sylenia.vlima.mui.com.network.BaseNetworkCommand;

public class SoundCloudLookup extends BaseNetworkCommand {

    private ICommandSuccessCallback<ArrayList<SoundCloudTrack>> callback;
    private ICommandErrorCallback errorCallback;

    private String clientId;

    public SoundCloudLookup(RequestQueue queue, String clientId) {
        super(queue);
        this.clientId = clientId;
    }

    public void setCallback(ICommandSuccessCallback<ArrayList<SoundCloudTrack>> callback) {
        this.callback = callback;
    }

    public void setErrorCallback(ICommandErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void search (String keyword){
        // Prepare network call
        String url = "";

        // A whitespace-only keyword is not empty, so it still sends "q=" with an empty term after
        // trimming. A keyword of "  daft punk " becomes q=daft%20punk.
        if (keyword.isEmpty()){
            url = String.format("https://api.soundcloud.com/tracks?client_id=%s", this.clientId);
        }else{
            url = String.format("https://api.soundcloud.com/tracks?client_id=%s&q=%s", this.clientId, Uri.encode(keyword.trim()));
        }


        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Routes Double-typed fields through BadDoubleSerializer, so an unparsable
                        // value becomes 0.0 instead of failing the whole response.
                        GsonBuilder gson = new GsonBuilder().registerTypeAdapter(
                                Double.class, new BadDoubleSerializer());

                        Gson apiResponseGson = gson.create();

                        // The TypeToken expects a top-level JSON array; for a List type, Gson
                        // builds an ArrayList, which fits the declared variable.
                        ArrayList<SoundCloudTrack> tracks = apiResponseGson.fromJson(response, new TypeToken<List<SoundCloudTrack>>(){}.getType());

                        callback.bind(tracks);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorCallback.showError();
            }
        });

        request.setRetryPolicy(getTimeoutPolicy());
        requestQueue.add(request);
    }
}
