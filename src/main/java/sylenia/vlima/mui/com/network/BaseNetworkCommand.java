/*
 * Holds the Volley queue that subclasses add their requests to, and builds each request's retry
 * policy.
 */
package sylenia.vlima.mui.com.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;

/**
 * Base of the network commands: keeps the queue their requests go to and gives every request the
 * same timeout and retry settings.
 */
public class BaseNetworkCommand {

    /**
     * Initial timeout per attempt. Volley's DefaultRetryPolicy multiplies it by the backoff
     * multiplier on each retry.
     */
    private static final int TIMEOUT_MS = 20000;

    /**
     * Shared by every request a subclass sends, so stopping this queue stops them all.
     */
    protected RequestQueue requestQueue;

    public BaseNetworkCommand(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * A new policy for each request, since a policy counts its own request's retries.
     */
    protected RetryPolicy getTimeoutPolicy() {
        return new DefaultRetryPolicy(TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    }
}
