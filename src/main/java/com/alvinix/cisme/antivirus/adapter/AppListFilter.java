/*
 * Runs the adapter's text search. performFiltering builds the matching list off the UI thread from
 * the adapter's full list, then publishResults swaps that list into the adapter's apps and
 * redraws.
 */
package com.alvinix.cisme.antivirus.adapter;

import android.widget.Filter;

import com.alvinix.cisme.antivirus.model.AppInfoHolder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Filters the adapter's apps by whether the app label contains the constraint, ignoring case.
 */
public final class AppListFilter extends Filter {
  final AppListAdapter adapter;
  
  public AppListFilter(AppListAdapter adapter) {
    this.adapter = adapter;
  }
  
  protected final Filter.FilterResults performFiltering(CharSequence constraint) {
    Filter.FilterResults results = new Filter.FilterResults();
    ArrayList filtered = new ArrayList();

    // The first filter call saves the unfiltered list, so later searches scan all apps rather than
    // the previous result.
    if (this.adapter.allApps == null) {
      this.adapter.allApps = this.adapter.apps;
    }

    // A null constraint skips matching and restores the full saved list.
    if (constraint != null) {
      if (this.adapter.allApps != null && this.adapter.allApps.size() > 0) {
        Iterator iter = this.adapter.allApps.iterator();

        while(iter.hasNext()) {
          AppInfoHolder app = (AppInfoHolder)iter.next();

          // For example, the constraint "MAIL" becomes "mail" and matches the label "My Mailbox"
          // through its lowercase form "my mailbox".
          if (app.appInfo.loadLabel(this.adapter.packageManager).toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
            filtered.add(app);
          }
        }
      }

      results.values = filtered;
    } else {
      results.values = this.adapter.allApps;
    }

    return results;
  }
  
  protected final void publishResults(CharSequence constraint, Filter.FilterResults results) {
    this.adapter.apps = (ArrayList)results.values;
    this.adapter.notifyDataSetChanged();
  }
}
