// Stand-in for the shrunk Mixpanel analytics client (MixpanelAPI, not served): a(Context, String) is
// getInstance(context, token) and a(String, JSONObject) is track(event, properties). It logs each
// event and sends nothing.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class j {

    private static final String TAG = "Mixpanel";

    private final String token;

    private j(String token) {
        this.token = token;
    }

    public static j a(Context context, String token) {
        return new j(token);
    }

    public void a(String eventName, JSONObject properties) {
        Log.i(TAG, "track " + eventName + " " + properties + " token " + token);
    }
}
