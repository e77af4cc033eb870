package com.alvinix.cisme.comodolib.webserviceinterface;

/**
 * This interface describe the methods which are used for web service requests.
 * */
public interface IRequest {
    /**
     * Make request by Json object.
     * @param method is http method. It can be GET or POST
     * @param url is service url.
     * @param bodyOfRequest is body of request. It can be null or empty string
     */
    void requestToServiceJson(int method, String url, String bodyOfRequest);

    /**
     * Make request for a string response.
     * @param method is http method. It can be GET or POST
     * @param url is service url.
     * @param bodyOfRequest is body of request. It can be null or empty string
     */
    void requestToServiceString(int method, String url, String bodyOfRequest);

    /**
     * This interface contains a list of methods which can be used as Http method.
     * */
    interface Method {
        /**
         * Library-neutral codes; WebServiceConnectionAdapter maps them to Volley's method
         * constants.
         */
        int GET = 0;
        int POST = 1;
    }
}
