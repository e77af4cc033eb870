/*
 * On process start, stores the application context in a static field, starts a Splunk Mint
 * session, creates the analytics singleton together with its APP tracker, and initializes
 * CamInitializer with client identifiers. handleReponse starts the Mint session again when told of
 * a mode change. Any exception from Mint is logged and does not stop start-up.
 */
package com.alvinix.cisme.antivirus.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alvinix.camlibrary.CamInitializer;
import com.alvinix.cisme.analytics.AnalyticsTrackers;
import com.alvinix.cisme.comodolib.splunkmint.SplunkMint;
import com.splunk.mint.Mint;

public class ComodoApplication  extends Application implements SplunkMint.ResponseHandler{
    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void handleReponse(boolean modeChange) {
        // A false mode change does nothing.
        if(modeChange == true) {
            try {
                Mint.initAndStartSession(appContext, "SPLUNK_MINT_API_KEY");
            }catch (Exception e){
                Log.e(ComodoApplication.class.getSimpleName(), e.getMessage(), e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getAppContext works for everything that runs after it.
        appContext = getApplicationContext();
        try {
            Mint.initAndStartSession(appContext, "SPLUNK_MINT_API_KEY");
        } catch(Exception e) {
            Log.e(ComodoApplication.class.getSimpleName(), e.getMessage(), e);
        }

        // Must come before getInstance below; onCreate runs once per process, so initialize's
        // second-call check is not triggered here.
        AnalyticsTrackers.initialize(appContext);
        // Builds and caches the APP tracker at start-up, so later requests get it from the cache.
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.TrackerTarget.APP);
        CamInitializer.getInstance().initialize(appContext, "CAM_CLIENT_ID", "CAM_CLIENT_SECRET", "cis.mobile.mdbf.v1", "cis.mobile.mdbf.v1");
    }
}
