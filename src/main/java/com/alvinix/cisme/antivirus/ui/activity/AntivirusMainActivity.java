/*
 * Runs a scan and then shows its result. onCreate either shows ScanProgressFragment or, when the
 * intent carries show_scan_result, goes straight to the result through onProgress(2). As a
 * ProgressListener the activity gets onProgress when scanning ends; it swaps the scan fragment for
 * SystemStatusFixAllFragment, moves cached app rows into the scan result table and updates
 * preferences. showingScanFragment decides where the toolbar home button goes, and
 * scanFragment.isAdded decides where back goes.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.progress.ProgressListener;
import com.alvinix.cisme.antivirus.ui.fragment.ScanProgressFragment;
import com.alvinix.cisme.antivirus.ui.fragment.SystemStatusFixAllFragment;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.alvinix.cisme.antivirus.util.ScanResultParser;
import com.alvinix.cisme.comodolib.uilib.activity.TransparentDialogActivity;
import com.mobifone.antivirus.R;

public class AntivirusMainActivity extends BaseActivity implements ProgressListener {

	private ScanProgressFragment scanFragment = new ScanProgressFragment();
	private SystemStatusFixAllFragment resultFragment = new SystemStatusFixAllFragment();
	/**
	 * True only while the scan fragment placed by onCreate is showing; onProgress clears it.
	 */
	private boolean showingScanFragment = false;
	private boolean showScanResult = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_antivirus_main);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			showScanResult = extras.getBoolean("show_scan_result");
		}

		if (showScanResult) {
			onProgress(2);
		} else {
			getFragmentManager().beginTransaction().replace(R.id.layout_scan_container, scanFragment).commit();
			showingScanFragment = true;
		}

	}

	@Override
	protected void onDestroy() {
		NotificationHelper.cancelNotification(this, 1);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// While scanning, back is handed to the scan fragment; afterwards the caller gets
		// RESULT_OK only when the activity was opened to show an existing result.
		if (scanFragment.isAdded()) {
			scanFragment.handleBack();
		} else {
			Intent intent = new Intent();
			if (showScanResult) {
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}
			super.onBackPressed();
		}

	}

	@Override
	public final void onProgress(int state) {
		// Once the result fragment is added, later calls return here, so repeated progress
		// callbacks do not repeat the table move or the counter increment below.
		if (resultFragment.isAdded()) {
			return;
		}
		if (scanFragment.isAdded()) {
			// commitAllowingStateLoss lets the swap go through even after onSaveInstanceState,
			// where a plain commit would throw.
			getFragmentManager().beginTransaction().remove(scanFragment).commitAllowingStateLoss();
			Bundle bundle = new Bundle();
			bundle.putBoolean("fromScanning", true);
			resultFragment.setArguments(bundle);
		}
		getFragmentManager().beginTransaction().replace(R.id.layout_scan_container, resultFragment)
				.commitAllowingStateLoss();
		showingScanFragment = false;
		if (state == 2) {
			AppPreferences prefs = AppPreferences.getInstance(AntivirusMainActivity.this);
			// When a quick scan is flagged as needed, the flag stays set only if ScanResultParser
			// asks for a cloud scan and is_engine_initialized is false; a missing key counts as
			// true, which clears the flag.
			if (prefs.isQuickScanNeeded()) {
				prefs.setQuickScanNeeded(ScanResultParser.shouldCloudScan(this)
						&& !prefs.sharedPreferences.getBoolean("is_engine_initialized", true));
			}
		}
		invalidateOptionsMenu();
		ScannableItemDao scannableItemDao = new ScannableItemDao(this);
		// Rows in cachedapps are copied into scanresultapps, and then cachedapps is emptied.
		scannableItemDao.insertItems("scanresultapps",
				scannableItemDao.queryItems("cachedapps"));
		scannableItemDao.clearTable("cachedapps");
		setTitle(R.string.scan_result_title);
		NotificationHelper.refreshNotification(this);
		AppPreferences.getInstance(this).editor
				.putInt("alert_dialog_count", AppPreferences.getInstance(this).getAlertDialogCount() + 1).commit();
		// The counter rises by one per call, so the dialog activity starts on the call that raises
		// it from 1 to 2; at 3 and beyond it is skipped.
		if (AppPreferences.getInstance(this).getAlertDialogCount() == 2) {
			Intent intent = new Intent(this, TransparentDialogActivity.class);
			intent.putExtra("packageName", "com.mobifone.antivirus");
			startActivity(intent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (showingScanFragment) {
				scanFragment.onOptionsItemSelected(item);
			} else {
				onBackPressed();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void updateToolbarToolsOnResume() {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onToolbarItemClicked(View v) {
	}

}
