/*
 * Shows whether the firewall is off and lists installed apps, with a search box that filters the
 * list. onCreateView reads the firewall flag from AppPreferences, hides or shows the status text,
 * and starts an AppListTask on the thread pool to fill the list view. The options menu's
 * SearchView sends each text change to a new AppListFilter over the list's current adapter, while
 * a submit only sends an analytics event.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.adapter.AppListAdapter;
import com.alvinix.cisme.antivirus.adapter.AppListFilter;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.AppListTask;
import com.mobifone.antivirus.R;

/**
 * The firewall view which contains a firewall status text and an application list.
 */
public class FirewallFragment extends BaseFragment implements
        SearchView.OnQueryTextListener {
    @SuppressWarnings("unused")
    public static final String TAG = FirewallFragment.class.getSimpleName();

    /**
     * Public fields assigned in onCreateView; they stay null until the view is created, and the
     * query listeners depend on appListView.
     */
    public Context context;
    public TextViewCustom statusText;
    public ListView appListView;
    public AppPreferences settings;

    @Override
    public void updateUIOnResume() {
    }

    @Override
    public final boolean onQueryTextSubmit(final String text) {
        String operation = "SEARCH_APPLICATION";
        String category = "BUTTON_CLICK";

        // Category, action and the query text go to analytics with value 0; returning false leaves
        // the SearchView to handle the submit itself.
        AnalyticsHelper.sendEvent(category, operation, text, 0L);
        return false;
    }

    @Override
    public final boolean onQueryTextChange(final String text) {
        // A fresh filter is built on each text change over whatever adapter the list holds at that
        // moment; returning true marks the change as handled.
        AppListFilter filter = new AppListFilter((AppListAdapter) appListView.getAdapter());
        filter.filter(text);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.firewall_menu, menu);
        SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setSubmitButtonEnabled(false);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public final boolean onClose() {
                // Closing the search sends a null query down the same filter path; returning false
                // lets the SearchView run its default close behaviour.
                FirewallFragment.this.onQueryTextChange(null);
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // Without this the fragment's onCreateOptionsMenu is not called and the search item does
        // not appear.
        setHasOptionsMenu(true);
        settings = AppPreferences.getInstance(context);
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_firewall, container, false);
        statusText = (TextViewCustom) rootView.findViewById(R.id.txt_firewall_status);
        appListView = (ListView) rootView.findViewById(R.id.app_list_item_container);

        // The status text is visible only while the firewall is disabled; the flag is read once
        // per view creation, not on resume, since updateUIOnResume does nothing.
        if (settings.isFirewallEnabled()) {
            statusText.setVisibility(View.GONE);
        } else {
            statusText.setVisibility(View.VISIBLE);
        }

        // Loading runs on the shared thread pool instead of the serial default executor, so it
        // does not queue behind other AsyncTasks; the one-element Void array only fills the
        // varargs parameter.
        new AppListTask(context, appListView)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[1]);
        return rootView;
    }
}
