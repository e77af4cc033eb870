/*
 * Adds an app to the block list with type 2, the same value UnblockWifiTask removes, on a worker
 * thread. On success it marks the row's Wi-Fi as blocked.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.os.AsyncTask;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.AppInfoHolder;

import java.util.Date;

final class BlockWifiTask extends AsyncTask {
  final AppListAdapter adapter;
  
  final AppInfoHolder info;
  
  final AppListAdapter.AppViewHolder viewHolder;
  
  BlockWifiTask(AppListAdapter adapter, AppInfoHolder info, AppListAdapter.AppViewHolder viewHolder) {
    super();
    this.adapter = adapter;
    this.info = info;
    this.viewHolder = viewHolder;
  }
  
  protected final Object doInBackground(Object[] params) {
    // Stores the package name, the app's current label and the current time in milliseconds. The
    // helper's boolean result drives onPostExecute.
    return BlockListHelper.addBlockedItem(adapter.context, this.info.appInfo.packageName, this.info.appInfo.loadLabel(this.adapter.packageManager).toString(), (new Date()).getTime(), 2);
  }
  
  protected final void onPostExecute(Object res) {
    // A false result changes nothing, so the row keeps the Wi-Fi-on icon and the next click tries
    // to block again. notifyDataSetChanged rebinds visible rows from their flags in case this
    // holder now shows another app.
    if ((Boolean)res) {
      this.viewHolder.wifiView.setImageResource(adapter.wifiOffIcon);
      this.info.wifiBlocked = true;
      this.adapter.notifyDataSetChanged();
    }
  }
}
