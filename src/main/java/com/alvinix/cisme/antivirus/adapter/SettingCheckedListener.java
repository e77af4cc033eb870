/*
 * Saves the private-number blocking switch when the user flips it. It writes the new state and the
 * change time to AppPreferences, updates the bound ToggleItem, sends an analytics event and asks
 * ListRefresher to refresh.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.widget.CompoundButton;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.model.ToggleItem;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallBlockingFragment.ListRefresher;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;

import java.util.Date;

final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final BlockedContactAdapter adapter;
	final BlockedContactAdapter.BlockedContactViewHolder viewHolder;
	final ToggleItem item;

	SettingCheckedListener(BlockedContactAdapter adapter, BlockedContactAdapter.BlockedContactViewHolder holder, ToggleItem item) {
		this.adapter = adapter;
		this.viewHolder = holder;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// only react to changes made by the user's touch
		if (viewHolder.touched) {
			// Clearing the flag first means a later programmatic change on this holder is ignored
			// until the next touch.
			viewHolder.touched = false;
			
			// The boolean and the timestamp are committed separately, so they are two separate
			// preference writes.
			AppPreferences.getInstance(adapter.context).editor.putBoolean("private_numbers_blocked", isChecked).commit();
			AppPreferences prefs = AppPreferences.getInstance(adapter.context);
			long time = (new Date()).getTime();
			prefs.editor.putLong("private_numbers_blocked_time", time).commit();
			
			// Updating the item keeps a later rebind from restoring the old switch state.
			item.enabled = isChecked;

			AnalyticsHelper.sendEvent("PRIVATE_NUMBER_BLOCKING",
					isChecked ? "CHECKED" : "UNCHECKED",
					"",
					0L);
			
			ListRefresher.instance.refresh();
		}
	}
}
