/*
 * Answers connectivity questions from ConnectivityManager's active network. Each public method
 * fetches that network through getActiveNetwork and tests it. A missing manager or no active
 * network counts as not connected.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alvinix.cisme.antivirus.application.ComodoApplication;

/**
 * Answers whether the device has a network, from the active network of ConnectivityManager.
 */
public final class ConnectionChecker {

    /**
     * Only static methods; no instances.
     */
    private ConnectionChecker() {
    }

    public static boolean isConnected() {
        // Uses the application's context, so callers without a Context can ask.
        return isConnected(ComodoApplication.getAppContext());
    }

    public static boolean isConnected(Context context) {
        NetworkInfo network = getActiveNetwork(context);
        return network != null && network.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo network = getActiveNetwork(context);
        // False for a connected network of any other type, such as mobile data.
        return network != null && network.isConnected() && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True also while the network is still connecting.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo network = getActiveNetwork(context);
        return network != null && network.isConnectedOrConnecting();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; that is read as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
