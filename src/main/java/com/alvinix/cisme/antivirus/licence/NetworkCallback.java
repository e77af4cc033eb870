package com.alvinix.cisme.antivirus.licence;

/**
 * Network outcomes of an online licence check, as camlibrary's ICamResponseListener reports them.
 */
public interface NetworkCallback {

    /**
     * Also called when a reply arrived but could not be read.
     */
    void onUnexpectedError();

    void onTimeoutError();

    void onNoConnectionError();

    void onServerError();
}
