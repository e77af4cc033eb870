/*
 * Lays out a navigation drawer with a RecyclerView list and ties the toolbar's drawer toggle to
 * the fragment back stack. onCreate inflates the layout, asks the subclass to fill
 * navigationDrawerItems, then builds the adapter and toggle. List taps reach onNaviItemSelected
 * through onClick. The drawer icon shows only while exactly one back-stack entry exists. With more
 * entries an up arrow shows instead, and back presses pop toward firstBackStateName.
 */
package com.alvinix.cisme.comodolib.comodonavigationdrawer.activity;

import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.alvinix.cisme.comodolib.R;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.adapter.NavigationDrawerAdapter;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.model.NavigationDrawerItem;

import java.util.ArrayList;

public abstract class BaseNavigationDrawerLibActivity extends PlusBaseActivity implements FragmentManager.OnBackStackChangedListener, NavigationDrawerAdapter.OnItemClickListener {

    private static final String TAG = BaseNavigationDrawerLibActivity.class.getSimpleName();
    /**
     * Back-stack entry name that onBackPressed pops back to.
     */
    public String firstBackStateName;
    protected NavigationDrawerAdapter mAdapter;


    public ArrayList<NavigationDrawerItem> navigationDrawerItems;
    public DrawerLayout mDrawerLayout;
    public RecyclerView mDrawerList;
    protected ActionBarDrawerToggle mDrawerToggle;
    protected CharSequence mDrawerTitle;


    private FragmentManager mFm;


    /**
     * Locks the drawer closed and hides its toolbar icon. Any exception, such as from calling this
     * before onCreate has built the layout and toggle, is logged rather than thrown.
     */
    protected void disableNavigationDrawer() {
        try {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
            mDrawerToggle.syncState();
        } catch (Exception e) {
            Log.e(TAG, "disableNavigationDrawer " + e.getMessage(), e);
        }
    }

    /**
     * Reverses disableNavigationDrawer: the drawer unlocks and its toolbar icon returns, with
     * failures logged the same way.
     */
    protected void enableNavigationDrawer() {
        try {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.onDrawerStateChanged(DrawerLayout.LOCK_MODE_UNLOCKED);
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            mDrawerToggle.syncState();
        } catch (Exception e) {
            Log.e(TAG, "enableNavigationDrawer " + e.getMessage(), e);
        }
    }

    /**
     * Must fill navigationDrawerItems; onCreate calls it before building the adapter from that
     * list.
     */
    public abstract void initNavigationDrawerItems();

    @Override
    public void onBackPressed() {
        try {
            // An open drawer takes the back press first and only closes; the back stack is left
            // alone.
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawers();
            }
            else
            {
                // With entries [A, B, C] and firstBackStateName naming A, flag 0 pops B and C and
                // leaves A on top. With one entry or none, the default back behaviour runs
                // instead.
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStackImmediate(
                            firstBackStateName, 0);
                    setTitle(mDrawerTitle);
                } else
                    super.onBackPressed();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onBackStackChanged() {
        // Count 1 shows the drawer icon and hides the up arrow; count 2 or more hides the icon and
        // shows the up arrow; count 0 shows neither.
        mDrawerToggle.setDrawerIndicatorEnabled(mFm.getBackStackEntryCount() == 1);
        if (mFm.getBackStackEntryCount() > 1) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        mDrawerToggle.syncState();
    }

    @Override
    public void onClick(View view, int position) {
        onNaviItemSelected(view, position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This goes through BaseToolbarLibActivity.setContentView, which adds the toolbar, so
        // toolbar is set before the toggle is built below.
        setContentView(R.layout.layout_navigation_drawer);

        mContext=this;

        // Runs after the views exist but before mDrawerList and mAdapter are assigned, so the
        // subclass should only fill the item list here.
        initNavigationDrawerItems();

        mFm = getFragmentManager();
        mFm.addOnBackStackChangedListener(this);

        setTitle(R.string.app_name);
        mDrawerTitle = getString(R.string.app_name);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (RecyclerView) findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);


        mDrawerList.setHasFixedSize(true);
        mDrawerList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports item taps back to this activity through onClick.
        mAdapter = new NavigationDrawerAdapter(navigationDrawerItems, this);
        mDrawerList.setAdapter(mAdapter);

        // Binding the toggle to toolbar lets it draw the drawer icon there.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,			/* host Activity */
                mDrawerLayout,	/* DrawerLayout object */
                toolbar, 		/* Toolbar to align with ActionBar */
                R.string.yes, 	/* "open drawer" description for accessibility */
                R.string.no		/* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                // Restores the content title saved in mTitle, which the open callback replaced
                // with mDrawerTitle.
                setTitle(mTitle);
                invalidateOptionsMenu();
                onNavigationDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);

                invalidateOptionsMenu();
                onNavigationDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // Raises the drawer above the other children during the slide, then forces a
                // relayout and redraw so the new order shows at once.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
                mDrawerLayout.invalidate();
            }
        };

        // Runs when the toolbar navigation button is tapped while the drawer icon is off (the
        // up-arrow case), and sends it through the same back handling.
        mDrawerToggle.setToolbarNavigationClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });


        // Without this registration the toggle's open, close and slide callbacks above never fire.
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        mDrawerToggle.syncState();
    }

    public abstract void onNaviItemSelected(View view, int position);

    /** Called when a drawer has settled in a completely closed state. */
    protected abstract void onNavigationDrawerClosed(View view);

    /** Called when a drawer has settled in a completely open state. */
    protected abstract void onNavigationDrawerOpened(View view);

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

    }

    /**
     * Valid only after onCreate has created mAdapter.
     */
    public void setDeviceAdminSwitchValue(boolean value ) {
        mAdapter.setDeviceAdminSwitchButtonValue(value);
    }

    public void setDrawerTitle(int resourceId) {
        setDrawerTitle(getString(resourceId));
    }

    /**
     * Only stored here; it appears the next time the drawer opens or onBackPressed pops to the
     * first entry.
     */
    protected void setDrawerTitle(String title) {
        mDrawerTitle = title;
    }



}
