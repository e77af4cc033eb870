/*
 * Lists blocked numbers in a RecyclerView, after a few fixed settings rows, with a floating menu
 * that opens the contact picker or the manual add screen. onCreateView keeps the container's
 * context and wires the views and menu. onResume and CallBlockingFragment.refresh call loadItems,
 * which reads BlockListHelper on a background thread and then sets a newly built adapter.
 */
package com.alvinix.cisme.antivirus.ui.fragment.callblocking;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.adapter.BlockedContactAdapter;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.CountedItem;
import com.alvinix.cisme.antivirus.model.PlaceholderItem;
import com.alvinix.cisme.antivirus.model.ToggleItem;
import com.alvinix.cisme.antivirus.ui.activity.AddToBlockListActivity;
import com.alvinix.cisme.antivirus.ui.activity.ContactListActivity;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mobifone.antivirus.R;

import java.util.List;

public final class BlockedNumbersFragment extends Fragment {

    RecyclerView recyclerView;
    BlockedContactAdapter adapter;
    List items;
    FloatingActionMenu floatingMenu;

    Context context;
    private LayoutInflater inflater;

    /**
     * The query runs off the main thread and the adapter is rebuilt afterwards. If the result is
     * null, or the fragment has left its activity meanwhile, the previous list stays.
     */
    public void loadItems() {
        AsyncTask asyncTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The returned list must allow inserts by index, since onPostExecute adds the
                // fixed rows to it.
                List list = BlockListHelper.getBlockedItems(context, 1);
                return list;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                List list = (List) o;
                if (list != null && isAdded()) {
                    items = list;
                    // The four fixed rows are inserted at the front in order. For example, with 2
                    // blocked entries the adapter gets 6 rows: the settings header, the toggle,
                    // the blocked-numbers header, the placeholder, then the 2 entries.
                    items.add(0, new CountedItem(0, getString(R.string.section_blocked_numbers_settings)));
                    // The toggle reads the preference on every load, so it shows the value
                    // currently stored.
                    items.add(1, new ToggleItem(getString(R.string.setting_block_private_numbers), getString(R.string.setting_block_private_numbers_summary), AppPreferences.getInstance(context).isPrivateNumbersBlocked()));
                    items.add(2, new CountedItem(1, getString(R.string.section_blocked_numbers)));
                    items.add(3, new PlaceholderItem());
                    adapter = new BlockedContactAdapter(context, items);
                    recyclerView.setAdapter(adapter);
                }
            }
        };
        // Uses getString in onPostExecute, so the list is only rebuilt if the fragment is still
        // attached when the task ends.
        asyncTask.execute(new Void[0]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created inside a parent container, since the context is taken from
        // it.
        context = container.getContext();
        this.inflater = inflater;

        // Send screen view analytics
        AnalyticsHelper.sendScreenView(getActivity(), "BlockedContactListView");
        // Opening this list removes the call-blocked notification.
        NotificationHelper.cancelCallBlockedNotification(context);

        View contactListView = inflater.inflate(R.layout.fragment_call_blocking_blocklist, container, false);

        recyclerView = (RecyclerView) contactListView.findViewById(R.id.recyclerViewOfBlockList);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        floatingMenu = (FloatingActionMenu) contactListView.findViewById(R.id.floatingActionMenu);
        floatingMenu.setClosedOnTouchOutside(true);
        FloatingActionButton fabAddFromContacts = (FloatingActionButton) contactListView.findViewById(R.id.fabAddFromContact);
        fabAddFromContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, ContactListActivity.class));
                // The menu is closed with animation after the new screen is started, so it is
                // folded when the user returns.
                floatingMenu.close(true);
            }
        });

        FloatingActionButton fabAddManually = (FloatingActionButton) contactListView.findViewById(R.id.fabAddManually);
        fabAddManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, AddToBlockListActivity.class));
                floatingMenu.close(true);
            }
        });

        return contactListView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows numbers added in the contact or manual add screens on
        // return.
        loadItems();
    }
}
