/*
 * Turns broadcasts into firewall operations that run through CallActionRunner. Boot starts the
 * firewall, and an added package reloads it. Removal of another package reloads it with that
 * package's name. A null context or intent and an empty action are ignored.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alvinix.cisme.antivirus.callaction.CallActionRunner;
import com.alvinix.cisme.antivirus.firewall.operation.FirewallReloadOperation;
import com.alvinix.cisme.antivirus.firewall.operation.FirewallStartOperation;

public class VpnOperationReceiver extends BroadcastReceiver {

    private String tag = VpnOperationReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if(context != null && intent != null){

            String action = intent.getAction();
            Log.d(tag, "onReceive: "+action);

            if(!TextUtils.isEmpty(action)){
                switch (action) {
                    case Intent.ACTION_BOOT_COMPLETED:
                        CallActionRunner.getInstance(FirewallStartOperation.getInstance("boot completed",context)).execute();
                        break;
                    case Intent.ACTION_PACKAGE_ADDED:
                        CallActionRunner.getInstance(FirewallReloadOperation.getInstance("new application installed",context)).execute();
                        break;
                    case Intent.ACTION_PACKAGE_REMOVED:
                        // The removed package name comes from the intent data. Removal of this app
                        // itself, or an empty name, causes no reload.
                        String packageName = intent.getData().getSchemeSpecificPart().trim();
                        if(!TextUtils.isEmpty(packageName) &&
                                !(packageName.equals(context.getPackageName()))){
                            CallActionRunner.getInstance(FirewallReloadOperation.getInstance("an application uninstalled",context
                            ,packageName)).execute();
                        }
                        break;
                    // Every other non-empty action this receiver gets reloads the firewall under
                    // the network-change label.
                    default:
                        CallActionRunner.getInstance(FirewallReloadOperation.getInstance("network type changed",context)).execute();
                        break;
                }
            }
        }
    }
}
