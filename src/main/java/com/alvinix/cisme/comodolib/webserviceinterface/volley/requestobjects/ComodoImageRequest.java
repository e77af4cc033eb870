package com.alvinix.cisme.comodolib.webserviceinterface.volley.requestobjects;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.alvinix.cisme.comodolib.ComodoLibPrefManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The request class for getting images.
 * */
public class ComodoImageRequest extends ImageRequest {

    ComodoLibPrefManager mPreferenceManager;

    /**
     * public constructor
     * @param url
     * @param listener
     * @param maxWidth
     * @param maxHeight
     * @param scaleType
     * @param decodeConfig
     * @param errorListener
     */
    public ComodoImageRequest(String url, Response.Listener<Bitmap> listener,
                            int maxWidth, int maxHeight, ImageView.ScaleType scaleType, Bitmap.Config decodeConfig,
                            Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
        // Relies on the preference manager already being created with a context, for example by
        // the WebServiceConnectionAdapter constructor.
        mPreferenceManager = ComodoLibPrefManager.getPreferenceManager(null);
    }
    /**
     * This method is used for get current cookie.
     */
    public String getCookie() {
        String cookie = mPreferenceManager.getCookie();
        // Both branches return the same value, so the stored cookie is always returned unchanged.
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
        // An empty stored cookie means no cookie headers are sent; the string is read once for
        // each use.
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
        // Stores the raw Set-Cookie header before parsing, so the next request sends it; a
        // response without one keeps the old cookie.
        saveCookie(response.headers.get("Set-Cookie"));
        return super.parseNetworkResponse(response);
    }
    /**
     * This method is used to remove current cookie.
     */
    public void removeCookie() {
        // Stores an empty string, which getHeaders treats as no cookie.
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
