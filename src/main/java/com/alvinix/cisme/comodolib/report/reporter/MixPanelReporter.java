/*
 * Tracks one preset Mixpanel event, or a fixed screen-opened event, with the properties given at
 * construction, then forwards the same call to the next reporter. The Mixpanel instance is looked
 * up by context and token on each call rather than kept in a field. Errors are logged inside the
 * try, and the finally block passes the call on whenever a next reporter exists.
 */
package com.alvinix.cisme.comodolib.report.reporter;

import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class MixPanelReporter extends Reporter {

    private final String TAG = MixPanelReporter.class.getSimpleName();

    private Context context;

    private String apiToken;
    private String eventName;
    private JSONObject properties;


    private Reporter nextReporter;

    public MixPanelReporter(Context context, String apiToken, String eventName, JSONObject properties,
                            Reporter nextReporter){
        this.context = context;
        this.apiToken = apiToken;
        this.eventName = eventName;
        this.properties = properties;
        this.nextReporter = nextReporter;
    }

    @Override
    public void initialize() {
        try {
            MixpanelAPI.getInstance(context, apiToken);
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            if(nextReporter!=null) {
                nextReporter.initialize();
            }
        }
    }

    @Override
    public void sendEvent() {
        try {
            MixpanelAPI mixPanel = MixpanelAPI.getInstance(context, apiToken);
            if(properties!=null){
                mixPanel.track(eventName, properties);
            }else{
                mixPanel.track(eventName, null);
            }

        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            if (nextReporter != null) {
                nextReporter.sendEvent();
            }
        }
    }

    @Override
    public void sendView() {
        try {
            MixpanelAPI mixPanel = MixpanelAPI.getInstance(context, apiToken);
            if(properties!=null){
                // All screen views are recorded under the one event name SCREEN_OPENED, so the
                // screen is identified only by what the properties hold, such as the SCREEN_NAME
                // key that MixPanelBuilder writes.
                mixPanel.track("SCREEN_OPENED", properties);
            }else{
                mixPanel.track("SCREEN_OPENED", null);
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        } finally {
            if (nextReporter != null) {
                nextReporter.sendView();
            }
        }
    }

}
