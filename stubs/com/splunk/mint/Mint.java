// Stand-in for Splunk MINT crash reporting (not served): logs the session start it is asked for and
// reports nothing anywhere.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

public final class Mint {

    private static final String TAG = "Mint";

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "initAndStartSession " + apiKey);
    }
}
