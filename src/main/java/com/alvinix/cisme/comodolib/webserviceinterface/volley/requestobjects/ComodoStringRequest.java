package com.alvinix.cisme.comodolib.webserviceinterface.volley.requestobjects;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.alvinix.cisme.comodolib.ComodoLibPrefManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The request class for string response.
 * */
public class ComodoStringRequest extends StringRequest {

    ComodoLibPrefManager mPreferenceManager;
    /**
     * public constructor
     * @param method
     * @param url
     * @param listener
     * @param errorListener
     */
    public ComodoStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Assumes the preference manager was already created with a context; here it is requested
        // with null.
        mPreferenceManager = ComodoLibPrefManager.getPreferenceManager(null);
    }
    /**
     * public constructor
     * @param url
     * @param listener
     * @param errorListener
     */
    public ComodoStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        mPreferenceManager = ComodoLibPrefManager.getPreferenceManager(null);
    }
    /**
     * This method is used for get current cookie.
     */
    public String getCookie() {
        String cookie = mPreferenceManager.getCookie();
        // Both branches return the same stored cookie, so the expires check has no effect.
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
        // Sends the stored cookie in both Cookie and Set-Cookie headers, but only when it is
        // non-empty.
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
        // Saves any Set-Cookie header from the response first, then lets StringRequest decode the
        // body.
        saveCookie(response.headers.get("Set-Cookie"));
        return super.parseNetworkResponse(response);
    }
    /**
     * This method is used to remove current cookie.
     */
    public void removeCookie() {
        // Writes an empty string, so later headers omit the cookie.
        mPreferenceManager.setCookie("");
    }
    /**
     * This method is used to store cookie.
     */
    public void saveCookie(String newCookie) {
        if(newCookie != null) {
            mPreferenceManager.setCookie(newCookie);
        }
    }
}
