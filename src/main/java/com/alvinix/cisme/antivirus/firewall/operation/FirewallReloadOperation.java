/*
 * Wraps a firewall reload as a CallAction held in one shared instance: getInstance stores the
 * action string, context and optional package name, and execute later reads them. On an uninstall
 * action that carries a package name, execute first drops that app from the block list. It then
 * reloads FirewallService only when a context is present and the firewall preference is enabled.
 * Each getInstance call overwrites the shared fields, so execute should follow the getInstance
 * call whose arguments it is meant to use.
 */
package com.alvinix.cisme.antivirus.firewall.operation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.callaction.CallAction;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.service.FirewallService;

/**
 * Reloads the firewall service
 */
public class FirewallReloadOperation implements CallAction {
    private final String logTag = FirewallReloadOperation.class.getSimpleName();
    private static FirewallReloadOperation instance;

    private String action;
    private Context context;
    private String packageName;

    public static FirewallReloadOperation getInstance(String action, Context context) {
        if (instance == null) {
            instance = new FirewallReloadOperation(action, context);
        } else {
            instance.action = action;
            instance.context = context;
            // Clears any package name left from an earlier three-argument call, so a plain reload
            // never repeats a block-list removal.
            instance.packageName = null;
        }
        return instance;
    }

    public static FirewallReloadOperation getInstance(String action, Context context, String packageName) {
        if (instance == null) {
            instance = new FirewallReloadOperation(action, context, packageName);
        } else {
            instance.action = action;
            instance.context = context;
            instance.packageName = packageName;
        }
        return instance;
    }

    private FirewallReloadOperation(String action, Context context) {
        this.action = action;
        this.context = context;
        packageName = null;
    }

    private FirewallReloadOperation(String action, Context context, String packageName) {
        this.action = action;
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public final void execute() {
        try
        {
            // Runs before the enabled check, so the block-list entry is removed even while the
            // firewall is off; a null or empty package name skips it.
            if ("an application uninstalled".equals(action) && !TextUtils.isEmpty(packageName)) {
                BlockListHelper.removeBlockedApp(context, packageName);
            }

            if (context == null || !AppPreferences.getInstance(context).isFirewallEnabled())
                return;

            FirewallService.reload(action, context);
        }
        catch (Exception ex)
        {
            Log.e(logTag, "doOperation: FirewallReloadOperation", ex);
        }
    }
}
