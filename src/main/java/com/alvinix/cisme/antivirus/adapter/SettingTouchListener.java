/*
 * Marks the switch's holder as touched on any touch event, so SettingCheckedListener can tell user
 * flips from programmatic ones.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.view.MotionEvent;
import android.view.View;

final class SettingTouchListener implements View.OnTouchListener {
	final BlockedContactAdapter adapter;
	final BlockedContactAdapter.BlockedContactViewHolder viewHolder;

	SettingTouchListener(BlockedContactAdapter adapter, BlockedContactAdapter.BlockedContactViewHolder holder) {
		this.adapter = adapter;
		this.viewHolder = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		viewHolder.touched = true;
		// Returning false leaves the event unconsumed, so the switch still handles it and toggles.
		return false;
	}
}
