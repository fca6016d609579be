/*
 * Runs a file search against a remote HTTP API that answers in XML and delivers the parsed list
 * through callbacks. search builds the GET URL from a fixed consumer key, an offset, a limit of 20
 * and, for a non-empty term, an encoded query, then queues it with the base class's retry policy.
 * The body is mapped onto SearchResult with GsonXml. The file list goes to the success callback,
 * while a parse failure or network error goes to the error callback. Both callbacks must be set
 * before a response arrives, because neither is checked for null.
 */
package sylenia.vlima.mui.com.fourshared;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import sylenia.vlima.mui.com.command.callback.ICommandErrorCallback;
import sylenia.vlima.mui.com.command.callback.ICommandSuccessCallback;
import sylenia.vlima.mui.com.network.BaseNetworkCommand;

public class FourSharedLookup extends BaseNetworkCommand {

    /**
     * Page index used to compute the offset. Only values above zero change the URL.
     */
    private int initialPage = 0;
    private ICommandSuccessCallback<ArrayList<FourSharedFile>> successCallback;
    private ICommandErrorCallback errorCallback;

    private static String LookupURL = "https://api.4shared.com/v0/files?oauth_consumer_key=%s&offset=%s&limit=%s";
    /**
     * Offset step per page, kept separate from the limit of 20 that every URL carries.
     */
    private static int PageSize = 10;

    public FourSharedLookup(RequestQueue requestQueue) {
        super(requestQueue);
    }


    /**
     * term must not be null. An empty term lists files from offset 0 with no query parameter,
     * whatever initialPage holds.
     */
    public void search(String term) {
        String key = "YOUR_4SHARED_CONSUMER_KEY";
        String fourSharedURL;
        if (term.isEmpty()) {
            fourSharedURL = String.format(LookupURL, key, 0, 20);
        }
        else if (initialPage > 0) {
            // The offset is the page times PageSize (10), while the limit stays 20. For example,
            // page 2 gives offset 20 and limit 20.
            int pageCorrection = initialPage * PageSize;
            // The term is trimmed and encoded: " rock & roll " becomes query=rock%20%26%20roll.
            fourSharedURL = String.format(LookupURL + "&query=%s", key, pageCorrection, 20, Uri.encode(term.trim()));
        } else {
            fourSharedURL = String.format(LookupURL + "&query=%s", key, 0, 20, Uri.encode(term.trim()));
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, fourSharedURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // parseXML does not throw on a malformed body; it returns null, and the error is
                // reported.
                SearchResult foundItems = parseXML(result);
                if (foundItems == null) {
                    errorCallback.showError();
                } else {
                    successCallback.bind(foundItems.getFilesList());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorCallback.showError();
            }
        });
        stringRequest.setRetryPolicy(getTimeoutPolicy());

        requestQueue.add(stringRequest);
    }


    /**
     * Builds a fresh GsonXml on every call and maps the whole body onto SearchResult. Any
     * exception from the mapping turns into null.
     */
    private SearchResult parseXML(String xml) {
        XmlParserCreator parserCreator = new XmlParserCreator() {
            @Override
            public XmlPullParser createParser() {
                try {
                    // Factory exceptions cannot pass through createParser's signature, so they are
                    // rethrown unchecked.
                    return XmlPullParserFactory.newInstance().newPullParser();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };

        GsonXml gsonXml = new GsonXmlBuilder()
                .setSameNameLists(true)
                .setXmlParserCreator(parserCreator)
                .create();
        SearchResult response;
        try {
            response = gsonXml.fromXml(xml, SearchResult.class);
        } catch (Exception exc) {
            response = null;
        }
        return response;
    }

    public void setCallback(ICommandSuccessCallback<ArrayList<FourSharedFile>> successCallback) {
        this.successCallback = successCallback;
    }

    public void setErrorCallback(ICommandErrorCallback errorCallback) {

        this.errorCallback = errorCallback;
    }

}
