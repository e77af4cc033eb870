/*
 * Shows the device call history as a list sorted by CallDateComparator. onCreateView inflates the
 * layout and keeps the ListView, context and inflater. onResume and CallBlockingFragment.refresh
 * call refresh, which reads CallLogUtil again and sets a new CallHistoryAdapter each time.
 */
package com.alvinix.cisme.antivirus.ui.fragment.callblocking;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alvinix.cisme.antivirus.adapter.CallHistoryAdapter;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.CallDateComparator;
import com.alvinix.cisme.antivirus.util.CallLogUtil;
import com.mobifone.antivirus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CallHistoryFragment extends Fragment {

    private Context context;
    private LayoutInflater inflater;

    private ListView listView;

    /**
     * Takes only the map values, so keys are dropped, then sorts with CallDateComparator; a
     * null or empty map gives an empty list.
     */
    private List buildHistoryList() {
        HashMap hashMap = CallLogUtil.getCallHistory(context);
        List values = new ArrayList();

        if (hashMap != null && hashMap.size() > 0) {
            for (Object entry : hashMap.entrySet()) {
                values.add(((Map.Entry) entry).getValue());
            }
            Collections.sort(values, new CallDateComparator());
        }
        return values;
    }

    /**
     * Must run after onCreateView, since it needs the ListView and inflater kept there.
     */
    public void refresh() {
        CallHistoryAdapter adapter;

        List items = buildHistoryList();

        // A new adapter is built on every call instead of updating the old one's data.
        adapter = new CallHistoryAdapter(inflater, context, items);
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = container.getContext();
        this.inflater = inflater;

        // Send screen view analytics
        AnalyticsHelper.sendScreenView(getActivity(), "CallHistoryView");

        // Inflated without a parent, so the layout root's parameters are not resolved against a
        // container.
        View callHistoryView = inflater.inflate(R.layout.fragment_call_blocking_call_history, null, false);
        listView = (ListView) callHistoryView.findViewById(R.id.listViewOfCallHistory);

        return callHistoryView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

}
