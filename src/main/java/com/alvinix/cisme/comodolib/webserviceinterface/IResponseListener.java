package com.alvinix.cisme.comodolib.webserviceinterface;

import android.graphics.Bitmap;

/**
 * This interface is used for get the result from web service.
 * */
public interface IResponseListener {
    /**
     * Result
     * @param result data from web service
     */
    void onSuccess(String result);

    /**
     * Result
     * @param result data from web service
     */
    void onSuccess(Bitmap result);
}
