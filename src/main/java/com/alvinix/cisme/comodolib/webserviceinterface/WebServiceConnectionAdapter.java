/*
 * Sends GET or POST requests through one shared Volley queue and hands the results to the two
 * listeners given at construction. Text and JSON responses go to onSuccess(String), images go to
 * onSuccess(Bitmap), and every failure goes to onFail with the error's message. Each public
 * request method builds a cookie-aware request object, overrides its content type to JSON and adds
 * it to the queue. The queue is created from the application context on first use. Results arrive
 * asynchronously, so returning from a request method tells the caller nothing about the outcome.
 */
package com.alvinix.cisme.comodolib.webserviceinterface;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.alvinix.cisme.comodolib.ComodoLibPrefManager;
import com.alvinix.cisme.comodolib.webserviceinterface.volley.requestobjects.ComodoImageRequest;
import com.alvinix.cisme.comodolib.webserviceinterface.volley.requestobjects.ComodoJsonObjectRequest;
import com.alvinix.cisme.comodolib.webserviceinterface.volley.requestobjects.ComodoStringRequest;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * This class provides methods to make requests to web service through network.
 * */
public class WebServiceConnectionAdapter implements IRequest{

    private final static String TAG = "WebServiceAdapter";

    /**
     * Static, so every adapter instance shares it; it is only read or set inside the synchronized
     * getRequestQueue.
     */
    private static RequestQueue sRequestQueue;

    private Context mContext;
    private IResponseListener mResponseListener;
    private IErrorListener mErrorListener;

    /**
     * The public constructor
     * @param context
     * @param responseListener
     * @param errorListener
     */
    public WebServiceConnectionAdapter(Context context, IResponseListener responseListener, IErrorListener errorListener) {
        this.mContext = context;
        this.mResponseListener = responseListener;
        this.mErrorListener = errorListener;
        // Called here with the real context; the request objects built below call the same method
        // with null.
        ComodoLibPrefManager.getPreferenceManager(context);
    }
    private int getMethod(int requestMethod) {
        // Any value other than Method.GET maps to POST, so both 1 and an unknown value such as 7
        // send POST.
        return requestMethod == Method.GET ? Request.Method.GET : Request.Method.POST;
    }
    /**
     * One queue for every call, so its dispatcher threads are started once.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            // Uses the application context so the queue does not hold on to whichever activity
            // made the first call.
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sRequestQueue;
    }
    /**
     * This method is used for image downloading.
     * @param url
     */
    public void requestToServiceImage(String url) {
        // A width and height of 0 tell Volley to keep the decoded image at full size, and a null
        // decode config leaves Volley's default.
        ComodoImageRequest imageRequest = new ComodoImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                mResponseListener.onSuccess(response);
            }
        }, 0, 0, ImageView.ScaleType.CENTER, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can be null, so onFail may receive null.
                mErrorListener.onFail(error.getMessage());
            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        getRequestQueue(mContext).add(imageRequest);
    }
    /**
     * This method is used for json file downloading.
     * @param method
     * @param url
     * @param json
     */
    @Override
    public void requestToServiceJson(int method, final String url, String json) {
        // The body string is passed unchanged; the success listener receives the parsed JSONObject
        // turned back into text.
        ComodoJsonObjectRequest authenticationRequest = new ComodoJsonObjectRequest(getMethod(method), url, json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        mResponseListener.onSuccess(response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mErrorListener.onFail(error.getMessage());
            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        RequestQueue queue = getRequestQueue(mContext);
        queue.add(authenticationRequest);
    }
    /**
     * This method is used for string response downloading.
     * @param method
     * @param url
     * @param json
     */
    @Override
    public void requestToServiceString(int method, final String url, String json) {
        ComodoStringRequest request = new ComodoStringRequest(getMethod(method), url, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                mResponseListener.onSuccess(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mErrorListener.onFail(error.getMessage());
            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/json";
            }

            @Override
            public byte[] getBody() {
                // Sends the captured json argument as UTF-8 bytes; null means no body, as for a
                // GET.
                return json == null ? null : json.getBytes(Charset.forName("utf-8"));
            }
        };
        // The listener fields are shared by every request made through this adapter.
        RequestQueue queue = getRequestQueue(mContext);
        queue.add(request);
    }
}
