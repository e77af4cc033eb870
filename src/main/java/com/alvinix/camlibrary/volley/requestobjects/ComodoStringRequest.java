/*
 * Thin StringRequest subclass that forwards both constructors to Volley unchanged.
 * ConnectionAdapter subclasses it anonymously to supply the body and content type.
 */
package com.alvinix.camlibrary.volley.requestobjects;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class ComodoStringRequest extends StringRequest{
    
    public ComodoStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Method-less form; Volley's StringRequest treats it as GET.
     */
    public ComodoStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
