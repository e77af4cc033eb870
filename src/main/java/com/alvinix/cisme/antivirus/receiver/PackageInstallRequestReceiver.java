/*
 * Starts VirusScanService for the package named in the broadcast data, passing the name under
 * "INTENT_PARA_KEY_SINGLE_SCAN" together with scan type 13. Empty names and this app's own package
 * are skipped. Unlike the install receiver, no disclaimer check is made here, and exceptions are
 * only logged.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvinix.cisme.antivirus.service.VirusScanService;

public class PackageInstallRequestReceiver extends BroadcastReceiver{
	private static final String TAG = PackageInstallRequestReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(final Context context, Intent intent) {
        Log.e(TAG, "PAckage Install Request Running");
		try{
			String packageName = intent.getData().getSchemeSpecificPart().trim();
			if(packageName != null && !(packageName.equals("") || packageName.equals(context.getPackageName()))){
                    Intent i = new Intent(context, VirusScanService.class);
                    i.putExtra("INTENT_PARA_KEY_SINGLE_SCAN", packageName);
                    i.putExtra("INTENT_PARA_KEY_SCAN_TYPE", 13);
                    context.startService(i);
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage() == null ? "Fail" : e.getMessage());
		}
	}//end onReceive

}
