/*
 * Request contract with its own GET/POST codes, which ConnectionAdapter maps to Volley's method
 * constants.
 */
package com.alvinix.camlibrary.volley;

public interface IRequest {
    
    interface Method{
        int GET = 0;
        int POST = 1;
    }
    
    void requestToServiceJson(int method, String url, String data);
    
    void requestToServiceString(int method, String url, String data);
}
