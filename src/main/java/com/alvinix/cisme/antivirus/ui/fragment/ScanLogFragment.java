/*
 * Shows the stored scan logs in a list under a fixed header and lets the user delete them all from
 * a footer button. onCreateView builds the list, header and button, then fills the shared items
 * list through loadLogs. The remove-all listener asks for confirmation, clears the stored logs and
 * calls loadLogs again so the list reflects the empty store. updateUIOnResume recolors the toolbar
 * and button and relies on onCreateView having run first.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.adapter.ScanLogAdapter;
import com.alvinix.cisme.antivirus.db.util.ActivityLog;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.alvinix.cisme.comodolib.util.DefaultAlertDialog;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.List;

public final class ScanLogFragment extends BaseFragment {

    private ImageView statusIcon;
    private TextViewCustom statusText;

    private ViewGroup headerView;
    private ListView logList;
    private ScanLogAdapter adapter;
    /**
     * The same list instance is passed to the adapter and refilled by loadLogs, so both always
     * refer to one collection.
     */
    private List items;

    private ButtonView removeAllButton;
    /**
     * Does nothing when the adapter is null or empty, so no confirmation appears for an empty log.
     */
    private View.OnClickListener removeAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (adapter != null && adapter.getCount() > 0) {
                DefaultAlertDialog dialogAll = DefaultAlertDialog.newInstance(R.string.remove,
                        R.string.remove_all_items_warning);
                dialogAll.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the store first and then calling loadLogs is what empties the
                        // visible list; without the reload the old rows would remain on screen.
                        ActivityLog.clearScanLogs(getActivity());
                        loadLogs();
                        dialog.dismiss();
                        AnalyticsHelper.sendEvent(
                                TextFormatter.joinWithDash("ScanLogPage", "BUTTON_CLICK"),
                                "DELETE_ALL", "", 0L);
                    }
                });
                dialogAll.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialogAll.show(getFragmentManager(), "ScanLogPage");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsHelper.sendScreenView(getActivity(), "ScanLogPage");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so root layout params from the XML are not applied against a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_scan_logs_as_dates, null, false);

        items = new ArrayList();

        logList = (ListView) rootView.findViewById(R.id.antiviurus_log_list_item_container);
        adapter = new ScanLogAdapter(getActivity(), items);
        headerView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.scan_result_listview_header, null);
        // The header uses the same color as the toolbar set in updateUIOnResume.
        headerView.setBackgroundResource(R.color.scan_log_primary);

        statusIcon = (ImageView) headerView.findViewById(R.id.imageViewSystemStatus);
        statusIcon.setImageResource(R.drawable.scan_log);
        statusText = (TextViewCustom) headerView.findViewById(R.id.textViewSystemStatus);
        statusText.setText(R.string.scan_logs);
        // The header is added before setAdapter, which older ListView versions require; passing
        // false makes the header row unselectable.
        logList.addHeaderView(headerView, null, false);
        logList.setAdapter(adapter);

        removeAllButton = (ButtonView) rootView.findViewById(R.id.footerButton);
        removeAllButton.setText(R.string.antivirus_remove_all);
        removeAllButton.setOnClickListener(removeAllClickListener);

        loadLogs();

        return rootView;
    }

    // Reloads the stored scan logs into the list and the adapter
    private void loadLogs() {
        // Loads stored results into the same list the adapter holds, then hands that list to the
        // adapter again so it refreshes its rows.
        ActivityLog.loadScanResults(getActivity(), items);
        adapter.setItems(items);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateUIOnResume() {
        ((BaseToolbarLibActivity) getActivity()).setToolbarBgcolors(R.color.scan_log_primary,
                R.color.scan_log_primary_dark);
        // Uses removeAllButton from onCreateView, so this must not run before the view is created.
        removeAllButton.setBackgroundResource(R.drawable.scan_log_button_bg);
    }
}
