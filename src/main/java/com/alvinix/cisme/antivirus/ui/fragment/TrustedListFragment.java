/*
 * Shows the apps that SafeListHelper keeps as trusted, in a list under a status header, with a
 * footer button that clears them all after a yes/no dialog. onCreateView builds the adapter over
 * the empty starting list, adds the header and button, and then calls reloadItems to read the real
 * data; the remove-all confirmation clears the store and calls reloadItems again. A content
 * observer on the trusted-list URI is registered on the first onResume and unregistered in
 * onDestroy. updateUIOnResume uses removeAllButton, so it depends on onCreateView having run
 * first.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.adapter.TrustedListAdapter;
import com.alvinix.cisme.antivirus.bookmarks.BookmarkObserver;
import com.alvinix.cisme.antivirus.database.contract.TrustedListContract;
import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.alvinix.cisme.comodolib.util.DefaultAlertDialog;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Trusted list screen
 */
public final class TrustedListFragment extends BaseFragment {

    /**
     * Observer for trusted list content changes
     */
    private BookmarkObserver contentObserver;

    /**
     * Trusted items list
     */
    private List trustedItems = new ArrayList();

    /**
     * Trusted list adapter
     */
    private TrustedListAdapter adapter;

    private ListView listView;

    private ButtonView removeAllButton;

    /**
     * Handler message for update uri change
     */
    private Handler handler = new Handler() {
        // Every message falls to the default branch, so messages posted to this handler leave the
        // list as it is. The list is reread only by onCreateView and the remove-all confirmation.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    /**
     * Swaps in a fresh list read from SafeListHelper and hands it to the adapter. It needs the
     * adapter from onCreateView to exist.
     */
    private void reloadItems() {
        trustedItems = SafeListHelper.getSafeListApps(getActivity());
        adapter.setItems(trustedItems);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Send screen view analytics
        AnalyticsHelper.sendScreenView(getActivity(), "TrustedListPage");
    }

    // Removes all trusted items after confirmation
    private View.OnClickListener removeAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The header belongs to the ListView, not the adapter, so getCount counts only trusted
            // items. With no items, or before the view is built, no dialog appears.
            if (adapter == null || adapter.getCount() <= 0) return;
            DefaultAlertDialog dialog = DefaultAlertDialog.newInstance(R.string.remove, R.string.remove_all_items_warning);
            dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The store is cleared first and then read back, so the list on screen
                    // reflects what SafeListHelper holds rather than a locally emptied copy.
                    SafeListHelper.clearSafeList(getActivity());
                    reloadItems();
                    dialog.dismiss();

                    // Send analytics of click by page
                    AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("TrustedListPage", "BUTTON_CLICK"), "DELETE_ALL", "TrustedListPage", 0L);
                }
            });
            dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show(getFragmentManager(), "TrustedListPage");
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root parameters are not applied against a
        // container.
        View mainView = inflater.inflate(R.layout.fragment_antivirus_trusted_list, null, false);
        listView = (ListView) mainView.findViewById(R.id.antiviurus_trusted_list_item_container);
        // At this point trustedItems is still the empty initial list; reloadItems at the end of
        // this method supplies the real rows.
        adapter = new TrustedListAdapter(getActivity(), trustedItems);

        // Inflate header and add to the list view
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.scan_result_listview_header, null);
        headerView.setBackgroundResource(R.color.safe_primary);
        ImageView imageViewSystemStatus = (ImageView) headerView.findViewById(R.id.imageViewSystemStatus);
        imageViewSystemStatus.setImageResource(R.drawable.secure_small);
        TextViewCustom textViewSystemStatus = (TextViewCustom) headerView.findViewById(R.id.textViewSystemStatus);
        textViewSystemStatus.setText(R.string.antivirus_trusted_list_title);
        // The header is added before setAdapter, and passing false makes it unselectable, so
        // clicks on it give no item click.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);

        // Init remove all button
        removeAllButton = (ButtonView) mainView.findViewById(R.id.footerButton);
        removeAllButton.setText(R.string.antivirus_remove_all);
        removeAllButton.setOnClickListener(removeAllClickListener);

        // Reload items
        reloadItems();
        return mainView;
    }

    @Override
    public void updateUIOnResume() {
        ((BaseToolbarLibActivity) getActivity()).setToolbarBgcolors(R.color.safe_primary, R.color.safe_primary_dark);

        // Update button background
        removeAllButton.setBackgroundResource(R.drawable.safe_button_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // If the fragment never resumed, contentObserver is still null; any exception from
            // unregistering is caught and logged, so teardown continues.
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        } catch (Exception e) {
            Log.d("TrustedListPage", e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered on the first resume only, as onDestroy unregisters just the
        // one it holds.
        if (contentObserver == null) {
            // Passing true also reports changes to URIs below CONTENT_URI.
            contentObserver = new BookmarkObserver(handler);
            getActivity().getContentResolver().registerContentObserver(TrustedListContract.TrustedListColumns.CONTENT_URI, true, contentObserver);
        }
    }

}
