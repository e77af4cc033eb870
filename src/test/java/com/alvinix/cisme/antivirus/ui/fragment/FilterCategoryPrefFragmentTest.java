/*
 * Checks the secure-browsing settings path. With secure browsing on, the category preference under
 * secure_browsing's parent starts a SettingsActivity whose container holds
 * FilterCategoryPrefFragment. Ticking the checkbox keyed "2" there stores a blocked item with id
 * 2, and ticking it again removes the item. A second test runs one FilterDao through inserting,
 * reading, looking up ids and deleting a filter keyed by its count.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.alvinix.cisme.antivirus.database.FilterDao;
import com.alvinix.cisme.antivirus.db.util.BlockedItemHelper;
import com.alvinix.cisme.antivirus.model.result.ScanResultEntry;
import com.alvinix.cisme.antivirus.ui.activity.SettingsActivity;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterCategoryPrefFragmentTest {

    /**
     * Every settings screen shows its fragment in this container, so both the first screen and the
     * one the click opens are read through this helper.
     */
    private static PreferenceFragment page(Activity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.layout_settings_antivirus_container);
    }

    @Test
    public void settingsOpenTheCategoriesWhereTickingStoresAndUntickingRemoves() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the flag synchronously, so it is stored before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("secure_browsing", true).commit();
        PreferenceFragment settings = page(Robolectric.setupActivity(SettingsActivity.class));
        // A separate activity is recreated. One child in the container shows that recreation does
        // not stack a second fragment view.
        Activity rotated = Robolectric.buildActivity(SettingsActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) rotated.findViewById(R.id.layout_settings_antivirus_container)).getChildCount());
        // getPreference(1) is the second preference in the category that holds secure_browsing, so
        // reordering that category changes which preference is clicked.
        Preference categories = ((PreferenceCategory) settings.findPreference("secure_browsing").getParent()).getPreference(1);
        categories.performClick(settings.getPreferenceScreen());

        Intent opened = shadowOf(app).getNextStartedActivity();
        // The started intent is replayed into a new SettingsActivity, as the system would launch
        // it.
        PreferenceFragment filters = page(Robolectric.buildActivity(SettingsActivity.class, opened).setup().get());
        assertTrue(filters instanceof FilterCategoryPrefFragment);
        Preference gambling = filters.findPreference("2");
        gambling.performClick(filters.getPreferenceScreen());
        assertNotNull(BlockedItemHelper.getBlockedItem(app, 2));
        // A fresh activity built from the same intent shows the box checked, which proves the tick
        // was stored and not only held in memory.
        assertTrue(((CheckBoxPreference) page(Robolectric.buildActivity(SettingsActivity.class, opened).setup().get()).findPreference("2")).isChecked());
        // A second click on the same preference object unticks it, and the stored item for id 2
        // must be gone.
        gambling.performClick(filters.getPreferenceScreen());
        assertNull(BlockedItemHelper.getBlockedItem(app, 2));
    }

    @Test
    public void oneDaoReadsAndDeletesTheFilterItInserted() {
        FilterDao dao = new FilterDao(RuntimeEnvironment.getApplication());
        ScanResultEntry filter = new ScanResultEntry();
        // count serves as the key: getFilter, getFilterParentIds and deleteFilter are all queried
        // with the 5 set here.
        filter.count = 5;
        dao.insertFilter(filter);
        assertEquals(5, dao.getFilter(5).count);
        assertTrue(dao.getFilterParentIds().containsKey(5));
        assertTrue(dao.deleteFilter(5));
    }
}
