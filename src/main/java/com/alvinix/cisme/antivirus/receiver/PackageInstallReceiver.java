/*
 * Scans a newly installed package once the user has accepted the disclaimer. The package name
 * comes from the intent data, and an empty name or this app's own package is skipped. Any
 * exception, such as missing data, is logged, with "Fail" when it has no message.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.scan.SingleScanHelper;

public class PackageInstallReceiver extends BroadcastReceiver{
	private static final String TAG = PackageInstallReceiver.class.getSimpleName();
	@Override
	public void onReceive(final Context context, Intent intent) {
		try{
			if(intent.getData().getSchemeSpecificPart() != null){
				String packageName = intent.getData().getSchemeSpecificPart().trim();
				if(packageName != null && !(packageName.equals("") || packageName.equals(context.getPackageName()))
						&& AppPreferences.getInstance(context).isDisclaimerAccepted()){
					// The helper is created and not kept, so any scan starts from its constructor.
					new SingleScanHelper(context, packageName, ItemSource.APP, false);
				}
			}
		}catch(Exception e){
			Log.e(TAG, e.getMessage() == null ? "Fail" : e.getMessage());
		}
	}//end onReceive

}
