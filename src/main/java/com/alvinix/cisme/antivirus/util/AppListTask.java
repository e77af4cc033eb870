package com.alvinix.cisme.antivirus.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.adapter.AppListAdapter;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.AppInfoHolder;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * AsyncTask to initialize the list of installed apps in background thread.
 */
public final class AppListTask extends AsyncTask<Void, Void, Void>
{
    /**
     * Kept for the task's lifetime and read on both the UI thread and the background thread.
     */
    private Context context;

    private AppPreferences settings;

    private BaseAdapter adapter;

    private ProgressDialog progressDialog = null;

    private ListView listView;

    /**
     * Initializing constructor.
     * 
     * @param context
     *            context in which this AsyncTask runs
     * @param listView
     *            the {@code ListView} in which the apps will be listed
     */
    public AppListTask(final Context context, final ListView listView)
    {
        // The context must be able to show a window, because onPreExecute opens a ProgressDialog
        // with it.
        this.context = context;
        this.listView = listView;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(final Void... params)
    {
        this.settings = AppPreferences.getInstance(this.context);

        final List<ListItem> blockedApps = BlockListHelper.getBlockedApps(this.context);

        final List<ApplicationInfo> launchableApps = LaunchableAppLister.getLaunchableApps(this.context);

        /*
         * update app list based on the blocked apps
         */
        final List<AppInfoHolder> updatedApps = new ArrayList<AppInfoHolder>();
        // When the blocked apps can't be read, updatedApps stays empty and the list shows no apps at
        // all.
        if (blockedApps != null) {
            for (final ApplicationInfo app : launchableApps) {
                boolean wifiBlocked = false;
                boolean mobileDataBlocked = false;
                // Every blocked entry is checked for every app, so the cost is apps times entries.
                // Several matching entries can set both flags.
                for (final ListItem entry : blockedApps) {
                    final LogEntryItem blockedApp = (LogEntryItem) entry;
                    if (blockedApp.message.equals(app.packageName)) {
                        // A count of 3 marks the app blocked on mobile data and 2 on Wi-Fi. Any other
                        // count leaves both flags false.
                        if (blockedApp.count == 3) {
                            mobileDataBlocked = true;
                        } else if (blockedApp.count == 2) {
                            wifiBlocked = true;
                        }
                    }
                }
                updatedApps.add(new AppInfoHolder(app, wifiBlocked, mobileDataBlocked));
            }
        }

        // The adapter is built off the UI thread but attached to the ListView only in
        // onPostExecute.
        this.adapter = new AppListAdapter(this.context, updatedApps);

        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(Result)
     */
    @Override
    protected void onPostExecute(final Void result)
    {
        this.listView.setAdapter(this.adapter);
        // The cast holds because doInBackground always creates an AppListAdapter.
        final AppListAdapter appListAdapter = (AppListAdapter) this.adapter;

        // The sort happens after setAdapter, so notifyDataSetChanged is needed to redraw in the
        // new order.
        Collections.sort(appListAdapter.apps, new AppLabelComparator(appListAdapter.context));
        appListAdapter.notifyDataSetChanged();
        // onPreExecute always runs before this, so the dialog is set here.
        this.progressDialog.dismiss();

        super.onPostExecute(result);
    }

    /*
     * (non-Javadoc)
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected void onPreExecute()
    {
        this.progressDialog = ProgressDialog.show(this.context, null, this.context.getString(R.string.loading_applist));
        super.onPreExecute();
    }
}
