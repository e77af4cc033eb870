/*
 * Runs virus scans for bound clients and keeps each running scanner in a table keyed by the id its
 * startScan returned. A full or quick scan request builds a target list, picks a scan engine and a
 * result store from cloud-scan and preference checks, hands them to a ScanBuilder and starts the
 * built scanner. Progress queries and cancels look the scanner up by that id. A scan_id extra from
 * the binding intent is used once as the next scan's timestamp. Unbinding cancels the current scan
 * while it reports progress 1.
 */
package com.alvinix.cisme.antivirus.service;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.notifier.CloudScanNotifier;
import com.alvinix.cisme.antivirus.notifier.FullScanNotifier;
import com.alvinix.cisme.antivirus.notifier.QuickScanNotifier;
import com.alvinix.cisme.antivirus.notifier.ResultStore;
import com.alvinix.cisme.antivirus.model.IVirusScanService;
import com.alvinix.cisme.antivirus.model.IVirusScanServiceCallback;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scan.AbstractScanner;
import com.alvinix.cisme.antivirus.scan.SingleScanHelper;
import com.alvinix.cisme.antivirus.scan.config.ScanBuilder;
import com.alvinix.cisme.antivirus.scan.engine.CacheScanner;
import com.alvinix.cisme.antivirus.scan.engine.CompositeScanner;
import com.alvinix.cisme.antivirus.scan.engine.NativeScanEngine;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scan.engine.UdpScanEngine;
import com.alvinix.cisme.antivirus.scanreport.AppScanResultReporter;
import com.alvinix.cisme.antivirus.util.ScanResultParser;
import com.alvinix.cisme.antivirus.util.ScanTargets;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class VirusScanService extends Service{

	private static final String TAG = VirusScanService.class.getSimpleName();
	
	/**
	 * Marks that there is no current scan. startItemScan sets it, and onUnbind skips its check
	 * while it holds. A failed start stores 0 instead, not this value.
	 */
	private final long emptyScanId = -1;
	private long currentScanId = emptyScanId;
	/**
	 * Raw Hashtable: long ids are autoboxed to Long on put and again on get and remove, so lookups
	 * match. Entries are removed only by cancelScan, so finished scanners stay in the table.
	 */
	private Map scanners = new Hashtable();
	// scan id handed over by the binding intent; used once as the next scan's timestamp
	private long scanIdFromIntent = 0;

	@Override
	public IBinder onBind(Intent intent) {
		if(intent != null){
			// A missing extra gives 0, which the start methods read as no id handed over. Each
			// bind overwrites any earlier value that was not yet used.
			scanIdFromIntent = intent.getLongExtra("scan_id", 0);
			Log.e(TAG, "virussss scannnnn serviceeeeeBind"+scanIdFromIntent);
		}else{
			Log.e(TAG, "virussss scannnnn serviceeeee null intentBind");
		}
		return binder;
	}
	
	private final IVirusScanService.ScanServiceStub binder =
		new IVirusScanService.ScanServiceStub() {

		/**
		 * {@inheritDoc}
		 */
		public final synchronized long startFullScan(IVirusScanServiceCallback cb) {
			long scanTimeStamp;
			// Example: after a bind with scan_id 5000, the next full or quick scan gets timestamp
			// 5000 and resets the field, so the scan after it falls back to the current time.
			if(scanIdFromIntent == 0){
				scanTimeStamp = System.currentTimeMillis();
			}else{
				scanTimeStamp = scanIdFromIntent;
				scanIdFromIntent  = 0;
			}
			// Called before the target list is built, ahead of createApkItems.
			ScanTargets.scanSdCard(VirusScanService.this);
			final List<ScannableItemInfo> items = new ArrayList<ScannableItemInfo>();
			items.addAll(ScanTargets.getInstalledAppItems(VirusScanService.this));
			items.addAll(ScanTargets.createApkItems());
			final ScanBuilder scanBuilder = new ScanBuilder(VirusScanService.this);
			scanBuilder.callback = cb;
			scanBuilder.scanTargets = items;
			scanBuilder.timestamp = scanTimeStamp;
			final ScanEngine engine;
			// Engine choice, in priority order: cloud scanning gives a composite of the native and
			// UDP engines; otherwise the quick-scan-needed or include-SD preference gives the
			// native engine alone; with neither, a CacheScanner is used.
			if (ScanResultParser.shouldCloudScan(VirusScanService.this)) {
				CompositeScanner localEngine = new CompositeScanner();
				localEngine.addScanner(NativeScanEngine.getInstance(VirusScanService.this));
				localEngine.addScanner(new UdpScanEngine(VirusScanService.this));
				engine = localEngine;
			} else if( AppPreferences.getInstance(VirusScanService.this).isQuickScanNeeded() ||
					AppPreferences.getInstance(VirusScanService.this).isIncludeSdEnabled()){
				engine = NativeScanEngine.getInstance(VirusScanService.this);
			} else {
				engine = new CacheScanner(VirusScanService.this);
			}
			scanBuilder.scanEngine = engine;
			final ResultStore fallbackStore = new FullScanNotifier(VirusScanService.this);
			final ResultStore store;
			// Cloud scans report through CloudScanNotifier; the full scan otherwise falls back to
			// FullScanNotifier.
			if(ScanResultParser.shouldCloudScan(VirusScanService.this)){
				store = new CloudScanNotifier(VirusScanService.this);
			} else {
				store = fallbackStore;
			}
			scanBuilder.resultStore = store;
			final AppScanResultReporter reporter = new AppScanResultReporter(VirusScanService.this);
			scanBuilder.reporter = reporter;
			AbstractScanner worker = scanBuilder.build();
			// startScan returns the scan id. A result of 0 means the builder lacked parameters, so
			// nothing is registered, yet 0 is still stored as current and returned to the caller.
			long scanId =  worker.startScan();
			if (scanId == 0) {
				Log.e(TAG, "missing parameters on ScannerBuilder");
			} else {
				scanners.put(scanId, worker);
			}
			// With 0 stored, onUnbind still runs its check, but getScanProgress(0) finds no
			// scanner and gives -1, so nothing is cancelled.
			currentScanId = scanId;
			return scanId;
		}

		/**
		 * {@inheritDoc}
		 */
		public final synchronized long startBatchScan(IVirusScanServiceCallback cb, List list) {
			// list scans are not supported
			return 0;
		}

		/**
		 * {@inheritDoc}
		 */
		public final long startItemScan(IVirusScanServiceCallback cb, ScannableItemInfo item) {
			// item scans are not supported; only the current scan id is cleared
			currentScanId = emptyScanId;
			// Returns 1 whatever the arguments. A later onUnbind skips its cancel check because
			// currentScanId now holds the empty value.
			return 1;
		}

		/**
		 * {@inheritDoc}
		 */
		public final synchronized void cancelScan(long id) {
			// The entry is removed before stopping, so a second cancel of the same id finds
			// nothing and does nothing. Unknown ids are ignored.
			AbstractScanner scanner = (AbstractScanner) scanners.remove(id);
			if (scanner != null) {
				scanner.stop(1);
			}
		}

		@Override
		public final int getScanProgress(long scanId) {
			// -1 marks an id with no registered scanner, including 0 from a failed start;
			// otherwise the result is the scanner's getStatus.
			int progress = -1;
			Log.e(TAG , scanId+" // "+String.valueOf(scanId));
			AbstractScanner worker = (AbstractScanner) scanners.get(scanId);
			if(worker != null) {
				Log.e(TAG ,String.valueOf(scanId)+"//worker Exists// ");
				progress = worker.getStatus();
			}else{
				Log.e(TAG ,String.valueOf(scanId)+"//worker not Exists// ");
			}
			return progress;
		}

		@Override
		public final synchronized long startQuickScan(IVirusScanServiceCallback cb) {
			long scanTimeStamp;
			if(scanIdFromIntent == 0){
				scanTimeStamp = System.currentTimeMillis();
			}else{
				scanTimeStamp = scanIdFromIntent;
				scanIdFromIntent  = 0;
			}
			final ScanBuilder scanBuilder = new ScanBuilder(VirusScanService.this);
			// Quick scans cover only installed apps, with no SD card pass and no APK items, and
			// their results fall back to QuickScanNotifier rather than FullScanNotifier.
			final List<ScannableItemInfo> items = ScanTargets.getInstalledAppItems(VirusScanService.this);
			scanBuilder.callback = cb;
			scanBuilder.scanTargets = items;
			scanBuilder.timestamp = scanTimeStamp;
			final ScanEngine engine;
			if (ScanResultParser.shouldCloudScan(VirusScanService.this)) {
				CompositeScanner localEngine = new CompositeScanner();
				localEngine.addScanner(NativeScanEngine.getInstance(VirusScanService.this));
				localEngine.addScanner(new UdpScanEngine(VirusScanService.this));
				engine = localEngine;
			} else if( AppPreferences.getInstance(VirusScanService.this).isQuickScanNeeded() ||
					AppPreferences.getInstance(VirusScanService.this).isIncludeSdEnabled()){
				engine = NativeScanEngine.getInstance(VirusScanService.this);
			} else {
				engine = new CacheScanner(VirusScanService.this);
			}
			scanBuilder.scanEngine = engine;
			final ResultStore fallbackStore = new QuickScanNotifier(VirusScanService.this);
			final ResultStore store;
			if(ScanResultParser.shouldCloudScan(VirusScanService.this)){
				store = new CloudScanNotifier(VirusScanService.this);
			} else {
				store = fallbackStore;
			}
			scanBuilder.resultStore = store;
			final AppScanResultReporter reporter = new AppScanResultReporter(VirusScanService.this);
			scanBuilder.reporter = reporter;
			AbstractScanner scanner = scanBuilder.build();
			long scanId =  scanner.startScan();
			if (scanId == 0) {
				Log.e(TAG, "missing parameters on ScannerBuilder");
			} else {
				scanners.put(scanId, scanner);
			}
			currentScanId = scanId;
			return currentScanId;
		}

	};
	
	@Override
	public boolean onUnbind(Intent intent) {
		try {
			// Cancels only when there is a current scan and its progress is exactly 1. Both calls
			// go to the in-process binder object directly.
			if(currentScanId != emptyScanId && binder.getScanProgress(currentScanId) == 1) {
				try {
					binder.cancelScan(currentScanId);
				} catch (RemoteException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null){
			// The scan_id extra is only logged here; only onBind passes it on to a scan.
			long scanId  = intent.getLongExtra("scan_id", 0);
			Log.e(TAG, "virussss scannnnn serviceeeee" + scanId);
			// PackageInstallRequestReceiver's request: a single scan of the package
			String packageName = intent.getStringExtra("INTENT_PARA_KEY_SINGLE_SCAN");
			if (packageName != null) {
				// The helper is constructed and not kept, so no result comes back to this method.
				new SingleScanHelper(this, packageName, ItemSource.APP, false);
			}

		}else{
			Log.e(TAG, "virussss scannnnn serviceeeee null intent");
		}
		// START_REDELIVER_INTENT asks Android to restart the service after its process is killed
		// and to deliver the last intent again, which repeats a pending single-package scan
		// request.
		return START_REDELIVER_INTENT;
	}


	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		// Whenever this service unbinds one of its own connections, it also stops itself.
		stopSelf();
	}

}
