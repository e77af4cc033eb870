/*
 * Adapts Volley's single error callback to IErrorListener by sorting each VolleyError into
 * timeout, no-connection, server or unexpected. Each error triggers exactly one listener call.
 */
package com.alvinix.camlibrary.volley;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHandler implements Response.ErrorListener{
    @SuppressWarnings("unused")
    private final String TAG = VolleyErrorHandler.class.getSimpleName();
    
    private IErrorListener mIErrorListener;
    
    public VolleyErrorHandler(IErrorListener iErrorListener) {
        mIErrorListener = iErrorListener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if(error instanceof TimeoutError) mIErrorListener.onTimeoutError();
        else if(error instanceof NoConnectionError) mIErrorListener.onNoConnectionError();
        else if(error instanceof ServerError) mIErrorListener.onServerError();
        else {
            // Every other kind of error, such as a parse or auth failure, lands here. getMessage
            // can return null, so the listener may receive null.
            mIErrorListener.onUnexpectedError(error.getMessage());
        }
    }

}
