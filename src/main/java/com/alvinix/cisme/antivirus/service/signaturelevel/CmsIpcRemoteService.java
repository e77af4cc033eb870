/*
 * Exposes an IPC binder through which another client starts virus scans, polls their status, reads
 * a 0 to 2 risk level and fetches logged scan items as JSON. Scans go through VirusScanService.
 * Once it is bound, startScan calls it directly. Before that, startScanSession returns the current
 * time as a session id and binds the scan service with that id as its scan_id extra; when the
 * connection arrives, it starts the real scan and stores the session id to scan id mapping in
 * preferences. getStatus uses that stored mapping when the scan service does not know the id it
 * was given.
 */
package com.alvinix.cisme.antivirus.service.signaturelevel;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.ipc.CmsIpcInterface;
import com.alvinix.cisme.antivirus.model.IVirusScanService;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.NotificationItem;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scanresult.RiskState;
import com.alvinix.cisme.antivirus.scanresult.ScanStateHelper;
import com.alvinix.cisme.antivirus.service.VirusScanService;

import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class CmsIpcRemoteService extends Service {

	private static Random random;
	/**
	 * Set only by the connection callback and cleared on disconnect. While it is null, each
	 * startScan binds again instead of scanning.
	 */
	private IVirusScanService scanBinder;
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	private final CmsIpcInterface.CmsIpcStub mBinder = new CmsIpcInterface.CmsIpcStub(){

		@Override
		public int getStatus(long scanId) {
            int status = -1;
            try {
                if (scanBinder != null) {
                    status = scanBinder.getScanProgress(scanId);
                    // Example: a client holding session id 5000 first gets -1, then the scan id
                    // stored under key 5000 is looked up. With no entry, the default 0 is looked
                    // up instead, and the scan service never registers 0, so -1 remains.
                    if (status == -1) {
                        // fall back to the scan id stored for this session id
                        status = scanBinder.getScanProgress(AppPreferences.getInstance(CmsIpcRemoteService.this).sharedPreferences.getLong(String.valueOf(scanId), 0));
                    }
                }
            } catch (Exception e) {
            	Log.e("CmsIpcRemoteService", e.getMessage(), e);
            }
            return status;
		}

		@Override
		public long startScan() {
			return startScanSession();
		}
		
		// The last id handed out: the real scan id after a direct start, or the session timestamp
		// while binding.
		private long lastScanId;

		private ServiceConnection conn = new ServiceConnection() {

			public void onServiceConnected(ComponentName name, IBinder service) {
				scanBinder = IVirusScanService.ScanServiceStub.asInterface(service);
				// Read before startScanSession, which overwrites lastScanId with the real scan id;
				// swapping these two lines would store the scan id under its own key.
				long sessionId = lastScanId;
				long scanId = startScanSession();
				// commit writes synchronously, so the mapping is in place once this callback
				// returns.
				AppPreferences.getInstance(CmsIpcRemoteService.this).editor.putLong(String.valueOf(sessionId), scanId).commit();
			}

			public void onServiceDisconnected(ComponentName name) {
				scanBinder = null;
			}
		};

		private long startScanSession(){
			long scanId = 0;
			try {
				IVirusScanServiceCallback cb = new ScanCallbackImpl();
				if (scanBinder!=null) {
					Log.e("CmsIpcRemoteService", "mScanBinder not null");
					// An enabled include-SD preference picks a full scan, otherwise a quick scan.
					// A remote failure leaves the result at 0 and lastScanId unchanged.
					if(AppPreferences.getInstance(CmsIpcRemoteService.this).isIncludeSdEnabled()){
						scanId = scanBinder.startFullScan(cb);
					}else{
						scanId = scanBinder.startQuickScan(cb);
					}
					lastScanId = scanId;
				} else {
					Log.e("CmsIpcRemoteService", "mScanBinder null");
					lastScanId = System.currentTimeMillis();
					try {
						Intent scanServiceIntent = new Intent(CmsIpcRemoteService.this, VirusScanService.class);
						// The scan service uses this value once as the timestamp of its next scan.
						scanServiceIntent.putExtra("scan_id", lastScanId);
						// Binding is asynchronous, so the caller gets the session id now and the
						// real scan starts in onServiceConnected. A bind call that throws gives
						// -1.
						bindService(scanServiceIntent, conn, Context.BIND_AUTO_CREATE);
						scanId = lastScanId;
					} catch (Exception ex) {
						Log.e("CmsIpcRemoteService", ex.getMessage(), ex);
						scanId = -1;
					}
				}
			} catch (Exception e) {
				Log.e("CmsIpcRemoteService", e.getMessage(), e);
			}
			return scanId;
		}

        @Override
        public int getRiskLevel() {
        	// Maps the state, worked out afresh from the stored results, to 0 safe, 1 risky, 2
        	// danger; any other state or an error gives -1.
        	int riskLevel = -1;
            try {
            	ScanStateHelper.applyCurrentState();
            	RiskState state = ScanStateHelper.getSavedState();
            	if(state == RiskState.SAFE){
            		riskLevel = 0;
            	}else if(state == RiskState.RISKY){
            		riskLevel = 1;
            	}else if(state == RiskState.DANGER){
            		riskLevel = 2;
            	}
            } catch (Exception e) {
            	Log.e("CmsIpcRemoteService", e.getMessage(), e);
            }
            return riskLevel;
        }

        @Override
        public String getScanItemsJson(long scanId) {
            String json = null;
            try {
                // Each item is added as its toString text, so the array holds strings, not
                // objects. An empty log gives [] and any error gives null.
                List<NotificationItem> items = ActivityLog.getScanLogsSince(ComodoApplication.getAppContext(), scanId);
                JSONArray results = new JSONArray();
                for(NotificationItem item : items){
                    results.put(item.toString());
                }
                json = results.toString();
            } catch (Exception e) {
                Log.e("CmsIpcRemoteService", e.getMessage(), e);
            }
            return json;
        }

	};


	/**
	 * Callback passed to every scan started here. It never reports cancellation and acts only in
	 * onProgress.
	 */
	final class ScanCallbackImpl extends IVirusScanServiceCallback.ScanCallbackStub {

		public ScanCallbackImpl() {
		}	

		@Override
		public IBinder asBinder() {
			return super.asBinder();
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public void onScanStarted() {
		}

		@Override
		public void onScanFinished() {
		}
		
		@Override
		public void onProgress(int progress, long scanId) {
			Log.e("CmsIpcRemoteService", "scan endsssssss"+scanId);
			// Every onProgress call, whatever the progress value, broadcasts statusId Finished
			// with the scan id, and only receivers holding the given permission get it.
			Intent broad = new Intent();
			broad.setAction("com.alvinix.cisme.antivirus.broadcast.client.ScanStatus");
			broad.putExtra("scanId", scanId);
			broad.putExtra("statusId", "Finished");
			sendBroadcast(broad, "com.alvinix.cisme.antivirus.permission.RECEIVE_SCAN_BROADCAST");
		}

		@Override
		public void onItemResult(ScannableItemInfo item, int result) {		
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			return super.onTransact(code, data, reply, flags);
		}
	}
}
