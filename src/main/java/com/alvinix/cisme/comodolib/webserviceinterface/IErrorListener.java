package com.alvinix.cisme.comodolib.webserviceinterface;

/**
 * This interface is used for get error from web service.
 * */
public interface IErrorListener {
    /**
     * Result
     * @param error message from web service
     */
    void onFail(String error);
}
