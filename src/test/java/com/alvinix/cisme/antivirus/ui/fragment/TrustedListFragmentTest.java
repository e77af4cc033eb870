/*
 * Exercises the trusted list end to end. Apps are installed and added to the safe list, and the
 * drawer row, found by its visible text, opens the list. A row's remove icon and the footer button
 * each lead to a confirmation dialog, and after each the stored package names and the adapter's
 * row count are checked. Other tests go straight to the content provider's per-row URIs, to
 * TrustedListAdapter's view reuse, and to the content observers left after a full lifecycle.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import static com.alvinix.cisme.antivirus.scan.ScanFixtures.installApp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.cisme.antivirus.adapter.TrustedListAdapter;
import com.alvinix.cisme.antivirus.database.contract.TrustedListContract;
import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.model.AppItem;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The trusted list, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class TrustedListFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The view showing the text, or the clickable one around it. */
    private static View clickableWithText(View view, String text) {
        // Searches depth-first and matches the first TextView whose whole text equals the
        // argument.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                // If the matched view has no listener but this parent has one, the parent is
                // returned instead. Repeated at each level, this yields the nearest ancestor with
                // a click listener, or the label itself when no ancestor has one.
                if (found != null) return found.hasOnClickListeners() || !view.hasOnClickListeners() ? found : view;
            }
        }
        // Returns null when nothing below matches; the callers then throw on performClick.
        return null;
    }

    private static void confirm() {
        // Idles first, so the dialog that the click shows exists before getLatestAlertDialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Advances the looper clock by two seconds, so work that was posted with a delay runs
        // before the counts are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the row's collapse
    }

    @Test
    public void drawerItemListsTrustedAppsAndRemovesThem() throws Exception {
        for (String name : new String[] {"one", "two"}) {
            installApp(app, "com.example." + name, "App " + name, name.getBytes());
            ScannableItemInfo trusted = new ScannableItemInfo();
            // label holds the package name, and getSafeListPackageNames returns it.
            trusted.label = "com.example." + name;
            SafeListHelper.addToSafeList(app, trusted);
        }
        NavigationDrawerActivity activity = Robolectric.setupActivity(NavigationDrawerActivity.class);
        clickableWithText(activity.mDrawerList, "Trusted list").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.antiviurus_trusted_list_item_container);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount()); // the header, then the apps
        // Child 1 is the first app row after the header. The order of the apps is not fixed, so
        // the row's name is read to know which app goes.
        View row = list.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.removable_item_title)).getText().toString();
        row.findViewById(R.id.imageview_remove_item).performClick();
        confirm();
        // Whichever app was removed, the other package must be the only one left.
        String kept = name.equals("App one") ? "com.example.two" : "com.example.one";
        assertEquals(Collections.singletonList(kept), SafeListHelper.getSafeListPackageNames(app));
        // rows is the same adapter object, so its count shows that the list updated in place.
        assertEquals(2, rows.getCount());

        // The footer button removes every remaining entry, which leaves only the header, so the
        // count is 1.
        activity.findViewById(R.id.footerButton).performClick();
        confirm();
        assertEquals(Arrays.asList(), SafeListHelper.getSafeListPackageNames(app));
        assertEquals(1, rows.getCount());
    }

    @Test
    public void rowUriUpdatesAndDeletesThatRowOnly() {
        ContentResolver resolver = app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.a");
        // insert returns the new row's own URI, which the update, query and delete below target.
        Uri a = resolver.insert(TrustedListContract.TrustedListColumns.CONTENT_URI, values);
        values.put("package_name", "com.example.b");
        Uri b = resolver.insert(TrustedListContract.TrustedListColumns.CONTENT_URI, values);
        values.put("package_name", "com.example.c");
        // Updating through b's URI changes that row only, so the result is 1.
        assertEquals(1, resolver.update(b, values, null, null));
        try (Cursor row = resolver.query(b, null, null, null, null)) {
            assertEquals(1, row.getCount());
        }
        assertEquals(1, resolver.delete(a, null, null));
        // After a is deleted, only b is left, renamed to c by the update.
        assertEquals(Collections.singletonList("com.example.c"), SafeListHelper.getSafeListPackageNames(app));
    }

    /** A reused row shows the summary line only for an app that has a name. */
    @Test
    public void reusedRowShowsTheSummaryOnlyWithAName() {
        AppItem unnamed = new AppItem(), named = new AppItem();
        named.appName = "Named";
        TrustedListAdapter adapter = new TrustedListAdapter(app, new ArrayList<ListItem>(Arrays.asList(unnamed, named)));
        // The view made for the unnamed item at position 0 is passed back as convertView for the
        // named item, so the summary must be made visible again.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.removable_item_summary).getVisibility());
    }

    /** Switching away and back keeps one trusted-list observer, which closing the screen removes. */
    @Test
    public void resumesKeepOneObserverUntilTheScreenCloses() {
        ActivityController<NavigationDrawerActivity> screen = Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        clickableWithText(screen.get().mDrawerList, "Trusted list").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Runs pause, resume, pause, stop, destroy. If a resume added a second observer, destroy
        // would leave one behind, so zero shows that each registration is removed.
        screen.pause().resume().pause().stop().destroy();
        assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(TrustedListContract.TrustedListColumns.CONTENT_URI).size());
    }
}
