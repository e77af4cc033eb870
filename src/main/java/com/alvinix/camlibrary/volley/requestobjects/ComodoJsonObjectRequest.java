/*
 * Thin JsonObjectRequest subclass whose constructors pass straight to Volley. Only the constructor
 * without a method argument sets its own retry policy.
 */
package com.alvinix.camlibrary.volley.requestobjects;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ComodoJsonObjectRequest extends JsonObjectRequest{

    /**
     * Form with a raw string body, used by ConnectionAdapter. It keeps Volley's default retry
     * policy.
     */
    public ComodoJsonObjectRequest(int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    public ComodoJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    public ComodoJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        // Applies only to this method-less form, which Volley sends as POST when jsonRequest is
        // non-null and as GET otherwise. It sets a 20-second timeout with Volley's default retry
        // count and backoff.
        setRetryPolicy(new DefaultRetryPolicy(
            20000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
}
