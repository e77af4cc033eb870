/*
 * Checks the about page's version text and the intents its link and support buttons pass through a
 * chooser. It also checks that the rating page opens on the second scan result, across two main
 * activity instances, and that it opens the store page before finishing.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.alvinix.cisme.comodolib.uilib.activity.TransparentDialogActivity;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The about page and the rating page: what they show and the links they hand to the system.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /** An app on the device that handles the action for the scheme. */
    private static void install(String action, String scheme) {
        // Registers a handler activity with a filter for the action, the default category and the
        // scheme, so intents of that kind resolve to an activity in Robolectric's package manager.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName handler = new ComponentName("com.example.handler", "com.example.handler." + scheme);
        pm.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(handler, filter);
    }

    /**
     * Asserts that the next started activity is a chooser and returns the intent it wraps, which
     * is what the button actually asked for.
     */
    private static Intent chosen(android.app.Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutShowsTheVersionAndHandsItsLinksOn() {
        install(Intent.ACTION_SENDTO, "mailto");
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();

        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.banner_version)).getText().toString());
        activity.findViewById(R.id.fb_btn).performClick();
        assertEquals("https://www.facebook.com/example.antivirus.page/", chosen(activity).getDataString());
        activity.findViewById(R.id.support_btn).performClick();
        Intent mail = chosen(activity);
        // The mailto address is the scheme-specific part of the data URI, and the subject embeds
        // the same version string shown in the banner.
        assertEquals("support@vendor.example", mail.getData().getSchemeSpecificPart());
        assertEquals("[Security][Version 1.0] Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theSecondScanResultOpensTheRatingPage() {
        install(Intent.ACTION_VIEW, "https");
        // onProgress(2) on a first instance opens nothing, but the same call on a second instance
        // opens the rating dialog, so the count of results outlives a single activity.
        Robolectric.buildActivity(AntivirusMainActivity.class).setup().get().onProgress(2);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AntivirusMainActivity second = Robolectric.buildActivity(AntivirusMainActivity.class).setup().get();
        second.onProgress(2);

        Intent rate = shadowOf(second).getNextStartedActivity();
        assertEquals(TransparentDialogActivity.class.getName(), rate.getComponent().getClassName());
        TransparentDialogActivity page = Robolectric.buildActivity(TransparentDialogActivity.class, rate).setup().get();
        // The right button opens the store listing for this package and finishes the dialog.
        page.findViewById(R.id.right_Button).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.mobifone.antivirus",
                shadowOf(page).getNextStartedActivity().getDataString());
        assertTrue(page.isFinishing());
    }
}
