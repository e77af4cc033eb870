/*
 * Backs a list of installed apps in which each row shows the app's icon and label plus a Wi-Fi
 * toggle icon and a mobile-data toggle icon. getView binds a row from an AppInfoHolder and wires
 * each toggle to one of four AsyncTasks (block or unblock, for Wi-Fi or for mobile), chosen by
 * that row's current flag. The tasks write to BlockListHelper off the UI thread. On success they
 * flip the flag, swap the icon and call notifyDataSetChanged. AppListFilter shares this adapter's
 * apps, allApps and packageManager fields, and replaces apps with each filtered list.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alvinix.cisme.antivirus.model.AppInfoHolder;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ImageViewCustom;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.mobifone.antivirus.R;

import java.util.List;

public final class AppListAdapter extends BaseAdapter {
  public final Context context;
  
  /**
   * These icon ids are package-visible because the block and unblock tasks set them directly on
   * the row after a successful write.
   */
  int wifiOnIcon = R.drawable.ic_signal_wifi_4_bar_black_24dp;
  int mobileOnIcon = R.drawable.ic_signal_cellular_4_bar_black_24dp;
  int mobileOffIcon = R.drawable.ic_signal_cellular_off_black_24dp;
  int wifiOffIcon = R.drawable.ic_signal_wifi_off_black_24dp;
  
  final PackageManager packageManager;
  
  /**
   * This is the list currently shown. AppListFilter replaces it with each filter result, so
   * getCount and getView follow the filtered rows.
   */
  public List apps;
  
  /**
   * This is the full unfiltered list. It stays null until the first filtering, when AppListFilter
   * copies the current apps into it, so later searches run over all apps.
   */
  List allApps;
  
  private LayoutInflater inflater;
  
  public AppListAdapter(Context context, List apps) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    this.apps = apps;

    packageManager = context.getPackageManager();
  }
  
  public final int getCount() {
    return this.apps.size();
  }
  
  /**
   * Every element must be an AppInfoHolder, since any other type fails this cast.
   */
  private AppInfoHolder getApp(int position) {
    return (AppInfoHolder)this.apps.get(position);
  }
  
  public final Object getItem(int position) {
    return getApp(position);
  }
  
  /**
   * Ids are plain positions, so an id does not stay with an app once the list is filtered.
   */
  public final long getItemId(int position) {
    return position;
  }
  
  public final View getView(int position, View convertView, ViewGroup parent) {    
    final AppInfoHolder info = getApp(position);
    final AppViewHolder viewHolder;

    // A row is inflated only when no recycled view is offered. Its child views are looked up once
    // and kept in the tag, so recycled rows skip findViewById.
    if (convertView == null) {
      convertView = this.inflater.inflate(R.layout.list_item_app_list, parent, false);

      viewHolder = new AppViewHolder();
      viewHolder.iconView = (ImageViewCustom)convertView.findViewById(R.id.item_app_icon);
      viewHolder.nameView = (TextViewCustom)convertView.findViewById(R.id.item_app_name);
      viewHolder.wifiView = (ImageViewCustom)convertView.findViewById(R.id.item_app_wifi);
      viewHolder.mobileDataView = (ImageViewCustom)convertView.findViewById(R.id.item_app_mobile_data);
      
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (AppViewHolder)convertView.getTag();
    }
    
    viewHolder.iconView.setImageDrawable(info.appInfo.loadIcon(this.packageManager));
    viewHolder.nameView.setText(info.appInfo.loadLabel(this.packageManager));
    
    // mobileDataBlocked set means mobile data is blocked and shows the off icon. A click then runs the
    // unblock task, and the task's result flips the flag back.
    if (info.mobileDataBlocked) {
    	viewHolder.mobileDataView.setImageResource(mobileOffIcon);
    } else {
      	viewHolder.mobileDataView.setImageResource(mobileOnIcon);
    }
    
    // Listeners are set on every bind because a recycled view may have held another app. Each
    // listener captures this row's info, so a click tests the flag as it is at click time, not at
    // bind time.
    viewHolder.mobileDataView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {    	  
        if (info.mobileDataBlocked) {
          (new UnblockMobileTask(AppListAdapter.this, info, viewHolder)).execute();
        } else {
          (new BlockMobileTask(AppListAdapter.this, info, viewHolder)).execute();
        }
      }
    });
    
    // For the Wi-Fi column the flag that is read is wifiBlocked. True shows the Wi-Fi-off icon and
    // a click unblocks; false shows Wi-Fi-on and a click blocks.
    if (info.wifiBlocked) {
    	viewHolder.wifiView.setImageResource(wifiOffIcon);
    } else {
      viewHolder.wifiView.setImageResource(wifiOnIcon);
    }
    
    viewHolder.wifiView.setOnClickListener(new View.OnClickListener() {
      public final void onClick(View view) {
        if (info.wifiBlocked) {
          (new UnblockWifiTask(AppListAdapter.this, info, viewHolder)).execute();
        } else {
          (new BlockWifiTask(AppListAdapter.this, info, viewHolder)).execute();
        }
      }
    });
    
    return convertView;
  }  
  
  static final class AppViewHolder {
    ImageViewCustom iconView;
    TextViewCustom nameView;
    ImageViewCustom wifiView;
    ImageViewCustom mobileDataView;
  }
}
