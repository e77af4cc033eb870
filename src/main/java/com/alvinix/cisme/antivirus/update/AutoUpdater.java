/*
 * Process-wide singleton that decides whether to start a virus database check and keeps checks
 * from overlapping through a static flag. autoCheck runs only when at least a whole day separates
 * now from the stored last-check date and either auto-update is enabled or Wi-Fi is connected. It
 * then hands the work to the updater from UpdaterFactory. The flag is cleared by resetChecking,
 * stopChecking and saveLastVersion, which the updaters call when a check ends.
 */
package com.alvinix.cisme.antivirus.update;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;

import java.util.Date;

public class AutoUpdater {
    protected Activity activity;
    protected AppPreferences settings;
    protected static AutoUpdater instance = null;
    /**
     * Static, so it is shared across all callers and kept between getInstance calls.
     */
    protected static boolean checking = false;

    protected Handler handler;

    protected AutoUpdater(Activity activity, Handler handler){
        settings = AppPreferences.getInstance(activity);
        this.handler = handler;

        this.activity = activity;
    }

    /**
     * Later calls swap in the new activity and handler; preferences stay bound to the activity
     * given on the first call.
     */
    public static AutoUpdater getInstance(Activity activity, Handler handler){
        if(instance == null){
            instance = new AutoUpdater(activity, handler);
        }else {
            instance.activity = activity;
            instance.handler = handler;
        }

        return instance;
    }

    public static void setChecking(boolean checking){
        AutoUpdater.checking = checking;

    }

    public static void resetChecking(){
        AutoUpdater.checking = false;

    }

    public static void stopChecking() {
        AutoUpdater.checking = false;

    }

    public void autoCheck(){

        // Prevents overlapping checks; every path below either clears the flag or sets it to the
        // result of check.
        if(checking) return;
        checking = true;

        boolean doIt = true;

        long now = new Date().getTime();
        long lastCheck = settings.getLastUpdateCheckDate();

        long dayDuration = 86400000;

        // Integer division truncates toward zero: 36 hours since the last check gives -1 and goes
        // on, while 23 hours gives 0 and skips. Math.abs treats a stored date in the future the
        // same way.
        long days = (lastCheck - now)/dayDuration;
        Log.i("AutoUpdater","dayDuration is " + days);

        if(Math.abs(days) < 1) doIt = false;

        // Connectivity is only looked at once a day has passed
        if (doIt) {
            // isOnline starts as the auto-update setting, so when that is on, the network state is
            // not consulted.
            boolean isOnline = settings.isAutoUpdateEnabled();

            if (!isOnline) {
                ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Only Wi-Fi counts; mobile data alone leaves doIt false.
                NetworkInfo network = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                isOnline = network.isConnected();
            }

            if (!isOnline) {
                doIt = false;
            }
        }

        if(doIt){
            VirusDbUpdater updater = UpdaterFactory.create(activity, handler);
            // check returns whether a check is still running, and that value is kept as the
            // checking flag.
            checking = updater.check();
        }else{
            checking = false;
        }
    }

    public final boolean saveLastVersion(float version){
        // commit writes synchronously; clearing the flag afterwards ends the current check.
        settings.editor.putFloat("com.alvinix.update.autocheck.last_vb_version",version).commit();
        checking = false;
        return true;
    }
}
