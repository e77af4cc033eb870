/*
 * Receives a successful reply body as text; JSON replies arrive already converted to a string.
 */
package com.alvinix.camlibrary.volley;

public interface IResponseListener {
    
    void onSuccess(String response);
}
