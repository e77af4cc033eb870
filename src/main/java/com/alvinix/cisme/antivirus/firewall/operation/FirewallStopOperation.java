/*
 * Stops the firewall as a CallAction held in one shared instance whose action and context are
 * replaced by each getInstance call. Unlike start and reload, execute does not read the firewall
 * preference: it stops the service whenever a context is present.
 */
package com.alvinix.cisme.antivirus.firewall.operation;

import android.content.Context;
import android.util.Log;

import com.alvinix.cisme.antivirus.callaction.CallAction;
import com.alvinix.cisme.antivirus.service.FirewallService;

/**
 * To stop the firewall service
 */
public class FirewallStopOperation implements CallAction {
    private final String logTag = FirewallStopOperation.class.getSimpleName();
    private static FirewallStopOperation instance;

    private String action;
    private Context context;

    private FirewallStopOperation(String action, Context context) {
        this.action = action;
        this.context = context;
    }

    public static FirewallStopOperation getInstance(String action, Context context) {
        if (instance == null) {
            instance = new FirewallStopOperation(action, context);
        } else {
            instance.action = action;
            instance.context = context;
        }
        return instance;
    }

    @Override
    public final void execute() {
        try
        {
            if (context == null)
                return;

            FirewallService.stop(action, context);
        }
        catch (Exception ex)
        {
            // Exceptions from stopping are logged and swallowed, so execute never throws to its
            // caller.
            Log.e(logTag, "doOperation: FirewallStopOperation", ex);
        }
    }
}
