/*
 * Answers scan requests from two tables read at init, a cache table and a table of earlier
 * results, and returns a JSON string with status, threat level and verdict. An entry matches when
 * its label or its path equals the scanned string. RISK gives level 8, NEEDS_ATTENTION gives 4,
 * and anything else leaves the item CLEAN at 0. A risky match in the cache decides the result;
 * otherwise the earlier results decide. init must run before scan, because both lists are loaded
 * only there.
 */
package com.alvinix.cisme.antivirus.scan.engine;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.model.ScanStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheScanner implements ScanEngine {

    private static final String TAG = CacheScanner.class.getSimpleName();
    protected ScannableItemDao database = null;
    protected List cachedApps;
    protected List scanResults;
    private Context context;
    
    public CacheScanner(Context ctx) {
        context = ctx;
        Log.e(TAG, TAG);
    }
    
    @Override
    public final void init() {
        database = new ScannableItemDao(context);
        if (database != null) {
            cachedApps = database.queryItems("cachedapps");
            scanResults = database.queryItems("scanresultapps");
            Log.e(TAG, "" + scanResults.size());
        } else {
            Log.e(TAG, "db NULL");
            cachedApps = new ArrayList();
            scanResults = new ArrayList();
        }
    }

    @Override
    public final String getTag() {
        return TAG;
    }
    
    
    @Override
    public final String scan(String label) {
        String verdict = "CLEAN";
        int risk = 0;
        
        try {
            // Each scan waits 25 ms before matching; an interruption is only logged.
            Thread.sleep(25);
        } catch (InterruptedException ignored) {
            Log.e(TAG, ignored.getMessage(), ignored);
        }
        // Every matching cache entry is deleted from the table by label, even one whose status
        // sets no risk. With several matches, the last risky one sets the verdict.
        for (ScannableItemInfo info : (List<ScannableItemInfo>) cachedApps) {
            if (!label.equals(info.label) && !label.equals(info.path)) {
                continue;
            }
            if (info.status.equals(ScanStatus.RISK)) {
                verdict = info.description;
                risk = 8;
            } else if (info.status.equals(ScanStatus.NEEDS_ATTENTION)) {
                verdict = info.description;
                risk = 4;
            }
            database.deleteItemByPackage("cachedapps", info.label);
        }
        String result;
        if (risk != 0) {
            result = buildResult(risk, verdict);
        } else {
            // When the cache gave no risk, the verdict is reset and the earlier results decide in
            // the same way. For example, a RISK entry with description d yields threat_level 8 and
            // verdict d.
            verdict = "CLEAN";
            for (ScannableItemInfo info : (List<ScannableItemInfo>) scanResults) {
                if (label.equals(info.label) || label.equals(info.path)) {
                    if (info.status.equals(ScanStatus.RISK)) {
                        verdict = info.description;
                        risk = 8;
                    } else if (info.status.equals(ScanStatus.NEEDS_ATTENTION)) {
                        verdict = info.description;
                        risk = 4;
                    }
                }
            }
            result = buildResult(risk, verdict);
        }
        return result;
    }

    @Override
    public final void release() {
    }
    
    @SuppressWarnings("boxing")
    private static String buildResult(final int riskLevel, final String verdict) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "ok");
            json.put("threat_level", riskLevel);
            json.put("verdict", verdict);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
       
        return json.toString();
        
    }
}
