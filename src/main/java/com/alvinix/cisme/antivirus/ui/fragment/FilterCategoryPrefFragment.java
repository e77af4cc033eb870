/*
 * Shows web filter categories as checkboxes and keeps them in step with the stored block list.
 * onCreate loads the stored map once, inflates the preference XML and ticks each box whose key,
 * parsed as an integer, is in that map. Each click then adds or removes that integer id through
 * BlockedItemHelper.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.Toast;

import com.alvinix.cisme.antivirus.db.util.BlockedItemHelper;
import com.mobifone.antivirus.R;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FilterCategoryPrefFragment extends PreferenceFragment
        implements Preference.OnPreferenceClickListener {

    PreferenceCategory filterCategory;
    /**
     * Raw map from BlockedItemHelper, keyed by Integer category ids; it is read only at creation
     * and is not refreshed after clicks.
     */
    Map selectedFilters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedFilters = BlockedItemHelper.getBlockedItems(getActivity());
        addPreferencesFromResource(R.xml.pref_filter_categories);

        filterCategory = (PreferenceCategory) findPreference(getString(R.string.web_inspector_filters));
        // Every child of the category is cast to CheckBoxPreference and its key parsed with
        // Integer.valueOf, so each entry in pref_filter_categories must be a checkbox with a
        // numeric key or creation throws.
        for (int i = 0; i < filterCategory.getPreferenceCount(); i++) {
            CheckBoxPreference preference = (CheckBoxPreference) filterCategory.getPreference(i);
            preference.setOnPreferenceClickListener(this);
            preference.setChecked(selectedFilters.containsKey(Integer.valueOf(preference.getKey())));
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean isSaved = false;

        try {
            // The checkbox has already toggled before this listener runs, so checked means the
            // category was just turned on and is added, and unchecked means it is removed.
            if (((CheckBoxPreference) preference).isChecked()) {
                BlockedItemHelper.addBlockType(getActivity(), Integer.valueOf(preference.getKey()));
            } else {
                BlockedItemHelper.removeBlockedItem(getActivity(), Integer.valueOf(preference.getKey()));
            }
        } catch (Exception e) {
            // Any failure, including a non-numeric key, shows an error toast and is logged; the
            // checkbox keeps its toggled state.
            Toast.makeText(getActivity(), R.string.error_saving, Toast.LENGTH_SHORT).show();
            Log.e("FilterCategPrefFragment", e.getMessage(), e);
        }
        return isSaved;
    }
}
