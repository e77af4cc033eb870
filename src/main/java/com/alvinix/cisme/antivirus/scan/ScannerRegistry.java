package com.alvinix.cisme.antivirus.scan;

import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scan.config.ScanParams;
import com.alvinix.cisme.antivirus.scan.engine.NativeScanEngine;
import com.alvinix.cisme.antivirus.scan.engine.ScanEngine;
import com.alvinix.cisme.antivirus.scan.engine.TcpUrlScanner;
import com.alvinix.cisme.antivirus.util.ScanTargets;

import java.util.HashMap;
import java.util.Map;

/**
 * Helps initialize scan helpers.
 */
public final class ScannerRegistry
{
	// A mapping of data source types to scan strategies.
	private static final Map	scanStrategies;

	// A mapping of data source types to context scanners.
	private static final Map	contextScanners;

	/**
	 * Built when the class is first loaded, so the application context must exist by then. The
	 * three file and app sources share one NativeScanEngine.
	 */
	static
	{
		// Associate listed content sources with their suitable scan engines.
		scanStrategies = new HashMap();
		scanStrategies.put(ItemSource.NONE, NativeScanEngine.getInstance(ComodoApplication.getAppContext()));
		scanStrategies.put(ItemSource.SDCARD_FILE, NativeScanEngine.getInstance(ComodoApplication.getAppContext()));
		scanStrategies.put(ItemSource.APP, NativeScanEngine.getInstance(ComodoApplication.getAppContext()));
		scanStrategies.put(ItemSource.URL, new TcpUrlScanner());

		// Associate content context targets with context scanners.
		contextScanners = new HashMap();
		contextScanners.put(ItemSource.NONE, new ScanParams(ComodoApplication.getAppContext()));
		contextScanners.put(ItemSource.SDCARD_FILE, new ScanParams(ComodoApplication.getAppContext()));
		contextScanners.put(ItemSource.APP, new ScanParams(ComodoApplication.getAppContext()));
		contextScanners.put(ItemSource.URL, new ScanParams(ComodoApplication.getAppContext()));
	}

	/**
	 * Returns a context scanner suitable for the given source.
	 * 
	 * @param source
	 *            the content source whose suitable context scanner to get.
	 * @return the suitable scanner.
	 */
	public static ScanParams getContextScanner(ItemSource source)
	{
		// An unmapped source falls back to the NONE entry. The same rule applies in
		// getScanStrategy.
		if (contextScanners.containsKey(source))
			return (ScanParams) contextScanners.get(source);

		return (ScanParams) contextScanners.get(ItemSource.NONE);
	}

	/**
	 * Initializes and returns a new scannable item, given the target and source
	 * data.
	 * 
	 * @param itemSource
	 *            the type of item to be scanned.
	 * @param scanTarget
	 *            the (text) representation of the data.
	 * @return the scannable item.
	 */
	public static ScannableItemInfo createScannableItem(ItemSource itemSource, String scanTarget)
	{
		switch (itemSource)
		{
			case SDCARD_FILE:
				return ScanTargets.createSdCardItem(scanTarget);

			case APP:
				return ScanTargets.createAppItem(ComodoApplication.getAppContext(), scanTarget);

			case URL:
				return ScanTargets.createUrlItem(scanTarget);

			// NONE and any unlisted source give null, and callers must handle that.
			default:
				return null;
		}
	}

	/**
	 * Returns a scan engine suited to process specific content source.
	 * 
	 * @param sourceTarget
	 *            the content source in question.
	 * @return the scan engine.
	 */
	public static ScanEngine getScanStrategy(ItemSource sourceTarget)
	{
		if (scanStrategies.containsKey(sourceTarget))
			return (ScanEngine) scanStrategies.get(sourceTarget);

		return (ScanEngine) scanStrategies.get(ItemSource.NONE);
	}
}
