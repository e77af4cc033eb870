/*
 * Callbacks for failed requests; VolleyErrorHandler calls exactly one of them per failure.
 */
package com.alvinix.camlibrary.volley;

public interface IErrorListener {
    
    void onServerError();
    
    void onTimeoutError();
    
    void onNoConnectionError();
    
    void onUnexpectedError(String error);
}
