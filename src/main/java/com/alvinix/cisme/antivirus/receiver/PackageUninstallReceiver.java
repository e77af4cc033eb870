/*
 * Cleans up after another package is removed. It writes an activity-log entry from the
 * uninstalled_app string, deletes the package's rows from the "scanresultapps" table and stops
 * ProcessKiller. Empty names and this app's own package are skipped, and exceptions are only
 * logged.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.process.ProcessKiller;
import com.mobifone.antivirus.R;

public class PackageUninstallReceiver extends BroadcastReceiver{
	private static final String TAG = PackageUninstallReceiver.class.getSimpleName();
	@Override
	public void onReceive(final Context context, Intent intent) {
		try{
			String packageName = intent.getData().getSchemeSpecificPart().trim();
			if(packageName != null && !(packageName.equals("") || packageName.equals(context.getPackageName()))){
				ActivityLog.logActivity(context, String.format(context.getResources().getString(R.string.uninstalled_app), packageName),
						-1, 5);
				ScannableItemDao dao = new ScannableItemDao(context);
				dao.deleteItemByPackage("scanresultapps", packageName);
				
				// stop is called whenever ProcessKiller holds any package name, not only the name
				// of the removed package.
				if(ProcessKiller.getPackageName() != null)
					ProcessKiller.stop();
			} 
		}catch(Exception e){
			Log.e(TAG, e.getMessage() == null ? "Fail" : e.getMessage());
		}
	}//end onReceive

}
