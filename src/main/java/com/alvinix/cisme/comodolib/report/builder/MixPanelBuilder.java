/*
 * Gathers a Mixpanel API token, an event name and a JSON property map through chained setters,
 * then build() passes them to a new MixPanelReporter with the inherited context and next reporter.
 * Every setter except setApiToken writes into the same lazily created JSONObject under a fixed
 * upper-case key, so properties stays null only if none of those setters is called.
 */
package com.alvinix.cisme.comodolib.report.builder;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.comodolib.report.reporter.MixPanelReporter;
import com.alvinix.cisme.comodolib.report.reporter.Reporter;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPanelBuilder extends ReporterBuilder implements IReportBuilder {

    private final String TAG = MixPanelBuilder.class.getSimpleName();

    private String apiToken;
    private String eventName;
    private JSONObject properties;


    public MixPanelBuilder(Context context, Reporter nextReporter) {
        super(context, nextReporter);
    }

    /**
     * Free-form properties share the map with the fixed keys, and put replaces an existing key:
     * setActionId("save") followed by addProperties("ACTION", "undo") leaves ACTION as "undo". A
     * failed put is logged, and the builder is still returned.
     */
    public MixPanelBuilder addProperties(String key, String value){
        if(this.properties==null){
            this.properties = new JSONObject();
        }

        try {
            properties.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "ERROR", e);
        }
        return this;
    }

    @Override
    public Reporter build() {
        // The reporter gets this builder's JSONObject itself, not a copy, so properties added
        // after build() still reach that reporter.
        return new MixPanelReporter(context, apiToken, eventName, properties, nextReporter);
    }

    public MixPanelBuilder setActionId(String actionId) {
        if(this.properties==null){
            this.properties = new JSONObject();
        }

        try {
            properties.put("ACTION", actionId);
        } catch (JSONException e) {
            Log.e(TAG, "ERROR", e);
        }
        return this;
    }

    public MixPanelBuilder setApiToken(String apiToken) {
        this.apiToken = apiToken;
        return this;
    }

    public MixPanelBuilder setEventName(String eventName) {
        if(this.properties==null){
            this.properties = new JSONObject();
        }

        try {
            properties.put("EVENT_NAME", eventName);
            // The event-name field is set only after the put succeeds, so a failing put logs the
            // error and leaves the field at its previous value.
            this.eventName = eventName;
        }catch (JSONException e) {
            Log.e(TAG, "ERROR", e);
        }
        return this;
    }

    public MixPanelBuilder setLabelId(String labelId) {
        if(this.properties==null){
            this.properties = new JSONObject();
        }

        try {
            properties.put("LABEL", labelId);
        } catch (JSONException e) {
            Log.e(TAG, "ERROR", e);
        }
        return this;
    }

    public MixPanelBuilder setScreenName(String screenName) {
        if(this.properties==null){
            this.properties = new JSONObject();
        }

        try {
            properties.put("SCREEN_NAME", screenName);
        } catch (JSONException e) {
            Log.e(TAG, "ERROR", e);
        }
        return this;
    }

    public MixPanelBuilder setValue(long value) {
        if(this.properties==null){
            this.properties = new JSONObject();
        }

        try {
            properties.put("VALUE", value);
        } catch (JSONException e) {
            Log.e(TAG, "ERROR", e);
        }
        return this;

    }

}
