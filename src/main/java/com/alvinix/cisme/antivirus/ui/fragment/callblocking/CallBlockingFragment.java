/*
 * Hosts the call history and blocked numbers lists as two tabs of a ViewPager under a sliding tab
 * strip. Both child fragments are created along with this fragment and handed to MainPagerAdapter
 * with the tab titles. refresh reloads whichever child already has a view, and ListRefresher gives
 * other code a static handle to the most recently built instance to start that refresh.
 */
package com.alvinix.cisme.antivirus.ui.fragment.callblocking;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvinix.cisme.antivirus.adapter.MainPagerAdapter;
import com.alvinix.cisme.antivirus.uilib.fragment.BaseFragment;
import com.alvinix.cisme.antivirus.uilib.widget.SlidingTabLayout;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.mobifone.antivirus.R;

public class CallBlockingFragment extends BaseFragment {

    /**
     * Debug TAG
     */
    private static final String TAG = CallBlockingFragment.class.getSimpleName();

    /**
     * Reset to 0 each time the view is built.
     */
    public static int selectedTab = 0;
    /**
     * Replaced on each onCreateView, so it refers to the pager of the most recently built screen.
     */
    public static MainPagerAdapter pagerAdapter;

    private SlidingTabLayout tabLayout;

    CallHistoryFragment callHistoryFragment = new CallHistoryFragment();
    BlockedNumbersFragment blockedNumbersFragment = new BlockedNumbersFragment();

    @Override
    public void refresh() {
        super.refresh();
        // A change made in one tab shows in the other: both lists are rebuilt from the database.
        if (blockedNumbersFragment.getView() != null) blockedNumbersFragment.loadItems();
        if (callHistoryFragment.getView() != null) callHistoryFragment.refresh();
    }

    /**
     * Lets the list adapters reload the call-blocking screen that shows; set when its view is built.
     */
    public static final class ListRefresher {
        /**
         * Holds the fragment until the next onCreateView replaces it.
         */
        public static ListRefresher instance;
        private final CallBlockingFragment fragment;

        ListRefresher(CallBlockingFragment fragment) {
            this.fragment = fragment;
        }

        public void refresh() {
            fragment.refresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = container.getContext();
        selectedTab = 0;
        // Each new view replaces the static instance, so refresh requests go to the screen built
        // last.
        ListRefresher.instance = new ListRefresher(this);

        View mainView = inflater.inflate(R.layout.fragment_call_blocking, container, false);
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.slidingTabLayout);

        ViewPager pager = (ViewPager) mainView.findViewById(R.id.callBlockingPager);
        // The pager adapter, which provides the pages to the view pager widget.
        pagerAdapter = new MainPagerAdapter(((android.support.v7.app.AppCompatActivity) getActivity()).getSupportFragmentManager(), context.getResources().getStringArray(R.array.Call_Blocking_Tabs), callHistoryFragment, blockedNumbersFragment);
        pager.setAdapter(pagerAdapter);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(context.getResources().getColor(R.color.white));
        tabLayout.setViewPager(pager);
        return mainView;
    }

    @Override
    public void updateUIOnResume() {
        ((BaseToolbarLibActivity) getActivity()).setToolbarBgcolors(R.color.safe_primary, R.color.safe_primary_dark);
    }
}
