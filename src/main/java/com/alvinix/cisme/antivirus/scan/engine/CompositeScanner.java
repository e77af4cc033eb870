/*
 * Runs every added engine on the same label and reduces their answers to one string. Each answer
 * is stored under its engine's tag, so two engines with the same tag keep only the later answer.
 * The answer under the native engine's tag is the base result, and the first engine carrying the
 * UDP engine's tag can replace it. Without such an engine, the native answer is returned
 * unchanged. Engines are initialised in the order they were added.
 */
package com.alvinix.cisme.antivirus.scan.engine;

import android.util.Log;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.util.ScanResultParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A scan engine that groups together multiple scan engines and combines
 * their verdicts into one.
 */
public class CompositeScanner implements ScanEngine {

    private static final String TAG = CompositeScanner.class.getSimpleName();
    private List scanners = new ArrayList();
    
    public CompositeScanner() {
        Log.e(TAG, TAG);
	}
    
    @Override
    public final void init() {
        for (int i = 0, size = scanners.size(); i < size; i++) {
            ScanEngine engine = (ScanEngine) scanners.get(i);
            engine.init();
        }
    }

    /**
     * Adds a scan strategy to the composite.
     * 
     * @param strategy
     *          The strategy to add.
     */
    public final void addScanner(ScanEngine strategy) {
        scanners.add(strategy);
    }
    
    @Override
    public final String getTag() {
        return TAG;
    }
    
    @Override
    public final String scan(String label) {
        Map<String, String> rawResults = new HashMap();
        for (int i = 0, size = scanners.size(); i < size; i++) {
            ScanEngine engine = (ScanEngine) scanners.get(i);
            String key = engine.getTag();
            String value = engine.scan(label);
            rawResults.put(key, value);
        }
        
        String result = combineVerdicts(rawResults);
        return result;
    }

    @Override
    public final void release() {
    	// Removes engines from the front without calling their release, so the composite is left
    	// empty and addScanner must be called again before the next scan.
    	while (scanners.size() > 0) {
            ScanEngine engine = (ScanEngine) scanners.get(0);
            scanners.remove(engine);
        }
    }
    
    /**
     * The threat level is fixed at 9, and the verdict is the description parsed from the native
     * answer.
     */
    private static String buildVerdictJson(final ScannableItemInfo info) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", "ok");
            json.put("threat_level", 9);
            json.put("verdict", info.description);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return json.toString();        
    }

    /**
     * Defines a custom logic for prioritising scan results from multiple
     * scanners.
     * 
     * @param rawResults
     *            Scan results using the identifiers from each engine.
     * @return The combined result.
     */
    @SuppressWarnings("boxing")
	private String combineVerdicts(Map<String, String> rawResults) {
        ScannableItemInfo info = new ScannableItemInfo();
        // The native answer is parsed into info, whose status and description drive the choice
        // below.
        ScanResultParser.parseScanResult(rawResults.get(NativeScanEngine.logTag), info);
        for (int i = 0, size = scanners.size(); i < size; i++) {
            ScanEngine engine = (ScanEngine) scanners.get(i);
            String key = engine.getTag();
            if (!key.equals(UdpScanEngine.logTag)) {
                continue;
            }
            String remoteResult = rawResults.get(key);
            // The UDP answer must be a decimal integer string; anything else throws
            // NumberFormatException out of scan.
            Integer verdictToken = Integer.valueOf(remoteResult);
            // Tokens 0, 1 and 3 keep the native answer. Any other token, for example 2, gives
            // level 9 with the native description, unless the native status is already RISK, in
            // which case the native answer stands.
            if (verdictToken == 1 
                || verdictToken == 0
                || verdictToken == 3) {
                remoteResult = rawResults.get(NativeScanEngine.logTag);
            } else if (!info.status.equals(ScanStatus.RISK)) {
                remoteResult = buildVerdictJson(info);
            } else {
                remoteResult = rawResults.get(NativeScanEngine.logTag);
            }
            // Only the first engine with the UDP tag is consulted, because the loop returns here.
            return remoteResult;
        }
        return rawResults.get(NativeScanEngine.logTag);
    }
}
