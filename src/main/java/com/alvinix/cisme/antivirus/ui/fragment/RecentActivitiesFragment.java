/*
 * Lists the stored recent-activity log under a coloured header, with a footer button that deletes
 * all entries. onCreateView builds the header, creates the one list shared with ScanLogDateAdapter
 * and fills it through loadLogs. The remove-all button opens a yes/no dialog only when the adapter
 * has items; answering yes clears the stored records, reloads and sends an analytics event.
 * Toolbar colours are set on creation and again in updateUIOnResume, which also restyles the
 * button.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.adapter.ScanLogDateAdapter;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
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
 * Recent activities logs fragment class
 */
public final class RecentActivitiesFragment extends BaseFragment {

    private ListView logListView;
    private ScanLogDateAdapter logAdapter;
    /**
     * Raw list whose element type is decided by ActivityLog and the adapter; it must stay the same
     * instance the adapter was built with for in-place reloads to show.
     */
    private List recentActivities;
    private TextViewCustom systemStatusText;
    private ButtonView removeAllButton;
    private View headerView;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AnalyticsHelper.sendScreenView(getActivity(), "RecentActivitiesPage");
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {

        View rootView = null;
        // Inflated with a null parent, so the layout root's params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_scan_logs_as_dates, null, false);
        headerView = inflater.inflate(R.layout.scan_result_listview_header, null);
        ((NavigationDrawerActivity) getActivity()).setToolbarBgcolors(
                R.color.recent_primary, R.color.recent_primary_dark);
        headerView.setBackgroundColor(getResources().getColor(R.color.recent_primary));
        systemStatusText = (TextViewCustom) headerView.findViewById(R.id.textViewSystemStatus);
        systemStatusText.setText(R.string.recent_activities_uppercase);
        // This one list instance is shared with the adapter and refilled in place by loadLogs.
        recentActivities = new ArrayList();
        logListView = (ListView) rootView.findViewById(R.id.antiviurus_log_list_item_container);
        // The header is added before setAdapter, since older platform versions reject
        // addHeaderView once an adapter is set; it also occupies list position 0.
        logListView.addHeaderView(headerView);
        logAdapter = new ScanLogDateAdapter(getActivity(), recentActivities);
        logListView.setAdapter(logAdapter);
        removeAllButton = (ButtonView) rootView.findViewById(R.id.footerButton);
        removeAllButton.setText(R.string.antivirus_remove_all);
        removeAllButton.setOnClickListener(removeAllListener);
        loadLogs();

        return rootView;
    }

    private View.OnClickListener removeAllListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {

            // logAdapter is the raw adapter, not the ListView's header-wrapping one, so the header
            // row is not counted and an empty log opens no dialog.
            if (logAdapter != null && logAdapter.getCount() > 0) {
                final DefaultAlertDialog dialog = DefaultAlertDialog.newInstance(R.string.remove,
                        R.string.remove_all_items_warning);

                dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored records are deleted first, then loadLogs reloads, leaving
                        // the list empty.
                        ActivityLog.clearRecentActivities(getActivity());
                        loadLogs();
                        dialog.dismiss();
                        AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("RecentActivitiesPage", "BUTTON_CLICK"),
                                "DELETE_ALL", "", 0);
                    }
                });

                dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Shown through the fragment manager this fragment belongs to, tagged with the
                // page name.
                dialog.show(getFragmentManager(), "RecentActivitiesPage");
            }
        }
    };

    /**
     * Has ActivityLog refill recentActivities, then passes the same list to setItems so the
     * adapter refreshes; it depends on logAdapter and recentActivities, which onCreateView creates
     * first.
     */
    private void loadLogs() {

        ActivityLog.getRecentActivities(getActivity(), recentActivities);
        logAdapter.setItems(recentActivities);
    }

    @Override
    public final void updateUIOnResume() {
        ((BaseToolbarLibActivity) getActivity()).setToolbarBgcolors(
                R.color.recent_primary, R.color.recent_primary_dark);
        // Re-applies the footer button background on each resume, together with the toolbar
        // colours.
        removeAllButton.setBackgroundResource(R.drawable.recent_act_button_bg);
    }
}
