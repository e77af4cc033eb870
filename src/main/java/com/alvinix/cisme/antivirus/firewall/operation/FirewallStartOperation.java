/*
 * Starts the firewall as a CallAction held in one shared instance whose action and context are
 * replaced by each getInstance call. execute does nothing when the context is null or the firewall
 * preference is disabled; otherwise it calls VpnService.prepare and then FirewallService.start
 * with the stored action.
 */
package com.alvinix.cisme.antivirus.firewall.operation;

import android.content.Context;
import android.net.VpnService;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.callaction.CallAction;
import com.alvinix.cisme.antivirus.service.FirewallService;

/**
 * Starts the firewall service
 */
public class FirewallStartOperation implements CallAction {
    private final String logTag = FirewallStartOperation.class.getSimpleName();
    private static FirewallStartOperation instance;

    private String action;
    private Context context;

    public static FirewallStartOperation getInstance(String action, Context context) {
        if (instance == null) {
            instance = new FirewallStartOperation(action, context);
        } else {
            instance.action = action;
            instance.context = context;
        }
        return instance;
    }

    private FirewallStartOperation(String action, Context context) {
        this.action = action;
        this.context = context;
    }

    @Override
    public final void execute() {
        try
        {
            if (context == null || !AppPreferences.getInstance(context).isFirewallEnabled())
                return;

            VpnService.prepare(context);
            FirewallService.start(action, context);
        }
        catch (Exception ex)
        {
            // Any exception from the preference lookup, prepare or start is logged here and not
            // rethrown, so callers get no failure signal.
            Log.e(logTag, "doOperation: FirewallStartOperation", ex);
        }
    }
}
