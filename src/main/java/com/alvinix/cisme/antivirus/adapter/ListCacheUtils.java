package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.view.View;

import com.alvinix.cisme.antivirus.ScanLists;
import com.alvinix.cisme.antivirus.resources.ArrayResolver;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;

/**
 * Static helpers for the shared scan lists and for filling text lines from resources.
 */
public final class ListCacheUtils {

	/**
	 * Refills the pending list with the contents of the ignored and quarantined lists.
	 */
	public static void refillPendingScans() {
		// After this the pending list holds the ignored files followed by the quarantined ones;
		// null or empty lists add nothing.
		ScanLists.pendingScans.clear();
		
		if (ScanLists.ignoredFiles != null
				&& ScanLists.ignoredFiles.size() != 0) {
			ScanLists.pendingScans.addAll(ScanLists.ignoredFiles);
		}
		
		if (ScanLists.quarantinedFiles != null
				&& ScanLists.quarantinedFiles.size() != 0) {
			ScanLists.pendingScans.addAll(ScanLists.quarantinedFiles);
		}
	}
	
	/**
	 * Fills up to three text views with the entries of a string array looked up by key.
	 * Views without a matching entry are hidden.
	 * 
	 * @param context {@link android.content.Context Context}
	 * @param views the text views to fill
	 * @param resourceKey the key of the string array
	 */
	public static void fillLines(Context context, TextViewCustom[] views, String resourceKey) {
		String[] arrayOfStrings = ArrayResolver.getInstance(
				context).getStringArray(resourceKey);
		
		// If the key has no array, the views are left unchanged.
		if (arrayOfStrings == null) return;
		
		for (int i = 0; ; i++) {
			// Always covers exactly three views, so views must hold at least three entries even
			// when the array is shorter.
			if (i >= 3) return;
			
			if (arrayOfStrings.length > i) {
				views[i].setText(arrayOfStrings[i]);
				views[i].setVisibility(View.VISIBLE);
			} else {
				views[i].setVisibility(View.GONE);
			}
		}
	}
}
