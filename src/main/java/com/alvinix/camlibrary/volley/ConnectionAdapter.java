/*
 * Sends HTTP requests through Volley and reports each outcome to the two listeners given at
 * construction. A success body goes to IResponseListener as a string. A failure goes to
 * IErrorListener through VolleyErrorHandler. All JSON requests share one static queue, created on
 * first use. Each string request builds its own queue and gets a single 5-second attempt. Before
 * any request is built, getMethod maps the interface's GET/POST codes to Volley's constants.
 */
package com.alvinix.camlibrary.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvinix.camlibrary.volley.requestobjects.ComodoJsonObjectRequest;
import com.alvinix.camlibrary.volley.requestobjects.ComodoStringRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ConnectionAdapter implements IRequest{
    private static final String TAG = ConnectionAdapter.class.getSimpleName();
    
    private IResponseListener mResponseListener;
    private IErrorListener mErrorListener;
    private Context mContext;
    
    /**
     * Timeout in milliseconds, used only by string requests. JSON requests keep whatever retry
     * policy their request class gives them.
     */
    private final int TIME_OUT = 5000;

    /** One queue, and so one set of dispatcher threads, for every JSON request. */
    private static RequestQueue jsonQueue;
    
    public ConnectionAdapter(Context context, IResponseListener listener, IErrorListener errorListener) {
        mContext = context;
        mResponseListener = listener;
        mErrorListener = errorListener;
    }
    
    /**
     * Any code other than Method.GET becomes POST, so an unknown value such as 5 is sent as POST.
     */
    private int getMethod(int method) {
        if(method == Method.GET) return Request.Method.GET;
        else return Request.Method.POST;
    }
    
    @Override
    public void requestToServiceJson(int method, String url, String data) {
        // The anonymous subclass overrides only the content type. The data string is sent as the
        // body exactly as given, and the parsed JSON reply is passed on as its toString text.
        JsonObjectRequest jsonRequest = new ComodoJsonObjectRequest(
                getMethod(method),
            url,
            data,
            new Response.Listener<JSONObject>() {
                
                @Override
                public void onResponse(JSONObject response) {
                    mResponseListener.onSuccess(response.toString());
                }
            },
            new VolleyErrorHandler(mErrorListener)) {
            
            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };
        
        // The queue is created lazily from the application context, so the static field does not
        // hold the context passed in. Later calls reuse it, whichever adapter created it.
        if (jsonQueue == null) {
            jsonQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        jsonQueue.add(jsonRequest);
    }

    @Override
    public void requestToServiceString(int method, String url, final String data) {
        StringRequest stringRequest = new ComodoStringRequest(
            getMethod(method), 
            url,
            new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    mResponseListener.onSuccess(response);
                }
            }, 
            new VolleyErrorHandler(mErrorListener)) {

            @Override
            public byte[] getBody() {
                // If data is null the body stays null and the request goes out with no body.
                // Otherwise the data is encoded with the request's params encoding.
                byte[] body = null;
                
                if(data != null) {
                    try {
                        body = data.getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                    }
                }
                
                return body;
            }

            public String getBodyContentType() {
                return "text/xml; charset=UTF-8";
            }
        };
        
        // A fresh queue is built on every call, from the context as passed rather than from its
        // application context.
        RequestQueue queue = Volley.newRequestQueue(mContext);
        
        // Zero retries means exactly one attempt, so a reply that misses TIME_OUT arrives as
        // onTimeoutError.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                TIME_OUT,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        
        queue.add(stringRequest);
    }

}
