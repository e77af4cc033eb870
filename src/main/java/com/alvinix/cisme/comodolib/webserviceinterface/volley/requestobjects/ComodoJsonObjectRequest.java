package com.alvinix.cisme.comodolib.webserviceinterface.volley.requestobjects;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.alvinix.cisme.comodolib.ComodoLibPrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The request class for JSON object.
 */
public class ComodoJsonObjectRequest extends JsonObjectRequest {

    ComodoLibPrefManager mPreferenceManager;
    /**
     * public constructor
     */
    public ComodoJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // Every constructor fetches the shared preference manager with a null context, so one must
        // already have been created.
        mPreferenceManager = ComodoLibPrefManager.getPreferenceManager(null);
    }
    /**
     * public constructor
     */
    public ComodoJsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        mPreferenceManager = ComodoLibPrefManager.getPreferenceManager(null);
    }
    /**
     * public constructor
     */
    public ComodoJsonObjectRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        mPreferenceManager = ComodoLibPrefManager.getPreferenceManager(null);
    }
    /**
     * This method is used for get current cookie.
     */
    public String getCookie() {
        String cookie = mPreferenceManager.getCookie();
        // Both branches return the same value; the cookie is passed through whether or not it has
        // an expiry attribute.
        if (cookie.contains("expires")) {
            return cookie;
        }else{
            return cookie;
        }
    }
    /**
     * This method is an override for headers.
     */
    @Override
    public Map getHeaders () {
        Map headers = new HashMap();
        // Cookie headers are added only when the stored value is non-empty; it is read again for
        // each header put.
        if (!getCookie().equals("")) {
            headers.put("Cookie", getCookie());
            headers.put("Set-Cookie", getCookie());
        }
        return headers;
    }
    /**
     * This method is an override for response parser.
     * It saves cookie.
     */
    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        // Runs on Volley's worker thread; a missing Set-Cookie header leaves the stored cookie
        // unchanged, since null is ignored.
        saveCookie(response.headers.get("Set-Cookie"));
        return super.parseNetworkResponse(response);
    }
    /**
     * This method is used to remove current cookie.
     */
    public void removeCookie() {
        // An empty string disables the cookie headers on later requests from any of these request
        // classes, which share one store.
        mPreferenceManager.setCookie("");
    }
    /**
     * This method is used to store cookie.
     */
    public void saveCookie(String newCookie) {
        // Only non-null values overwrite the store, so a response without the header never clears
        // it.
        if(newCookie != null) {
            mPreferenceManager.setCookie(newCookie);
        }
    }
}
