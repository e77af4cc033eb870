/*
 * Removes an app's type-2 block by package name on a worker thread. onPostExecute updates the row
 * only when the helper returns true.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.os.AsyncTask;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.AppInfoHolder;

final class UnblockWifiTask extends AsyncTask {
  final AppListAdapter adapter;
  
  final AppInfoHolder info;
  
  final AppListAdapter.AppViewHolder viewHolder;
  
  UnblockWifiTask(AppListAdapter adapter, AppInfoHolder info, AppListAdapter.AppViewHolder viewHolder) {
    super();
    this.adapter = adapter;
    this.info = info;
    this.viewHolder = viewHolder;
  }
  
  protected final Object doInBackground(Object[] params) {
    // Removal needs only the package name, unlike BlockWifiTask, which also stores the label and
    // the time.
    return BlockListHelper.removeBlockedItem(adapter.context, this.info.appInfo.packageName, 2);
  }
  
  /**
   * On success the row goes back to Wi-Fi-on, and wifiBlocked is cleared so the next click blocks
   * again.
   */
  protected final void onPostExecute(Object res) {
    // A false result leaves the flag set and the Wi-Fi-off icon shown, so the next click tries to
    // unblock again. notifyDataSetChanged redraws visible rows from their flags in case this
    // holder now shows another app.
    if ((Boolean)res) {
      this.viewHolder.wifiView.setImageResource(adapter.wifiOnIcon);
      this.info.wifiBlocked = false;
      this.adapter.notifyDataSetChanged();
    }
  }
}
