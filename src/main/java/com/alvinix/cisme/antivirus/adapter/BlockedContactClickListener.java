/*
 * Removes a blocked number when its row's remove control is clicked. The delete runs on a
 * background thread with type 1. Only on success does the item leave the adapter's list, followed
 * by a redraw, a confirming toast and a ListRefresher refresh.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallBlockingFragment.ListRefresher;
import com.mobifone.antivirus.R;

final class BlockedContactClickListener implements View.OnClickListener {
	final BlockedContactAdapter adapter;
	final LogEntryItem item;

	BlockedContactClickListener(BlockedContactAdapter adapter, LogEntryItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		(new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The row's message, which is the number shown in that row, serves as the key.
				return BlockListHelper.removeBlockedItem(adapter.context, item.message, 1);
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				
				if (result) {
					// Removing by object rather than by position finds the right entry even if
					// rows shifted while the task ran.
					adapter.items.remove(item);
					adapter.notifyDataSetChanged();
					Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.call_blocking_number_removed_from_blocked_list), Toast.LENGTH_SHORT).show();
					ListRefresher.instance.refresh();
				}
			}
		}).execute();
	}
}
