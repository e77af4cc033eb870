/*
 * Opens the drawer's licence screen by tapping row 6. It reads five text fields in a fixed order
 * and compares the joined array with one expected string. One test stores a licence first through
 * StartMainHandlerTest.storeLicence; the other stores none and expects four empty strings before
 * the buy-link text.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.application.StartMainHandlerTest;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivityTest;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The drawer's Licensing item: what the stored licence holds, or empty fields with the link to buy one.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceDetailsFragmentTest {

    private static String[] licensing() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setShowcaseSeen();
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // Row 6 is LicenceDetailsFragment in the drawer order that NavigationDrawerActivityTest
        // checks, so changing that order breaks this index.
        NavigationDrawerActivityTest.tapDrawerItem(activity, 6);
        // The order of these ids sets the order of the values in the expected strings, with the
        // buy link always last.
        int[] ids = {R.id.tvLicenceKey, R.id.tvLicenceStart, R.id.tvLicenceExpiring, R.id.tvLicenceAccount,
                R.id.tvBuyLicence};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    @Test
    public void showsTheStoredLicence() {
        StartMainHandlerTest.storeLicence();
        // Arrays.toString joins the values with ", " inside brackets. An empty field therefore
        // shows as nothing between two commas, as in the second test.
        assertEquals("[ABCDEF123456, 01/01/2020, 11/01/2099, user@example.com, No licence key yet? Buy a licence]",
                java.util.Arrays.toString(licensing()));
    }

    @Test
    public void showsNoneWithoutAStoredLicence() {
        assertEquals("[, , , , No licence key yet? Buy a licence]", java.util.Arrays.toString(licensing()));
    }
}
