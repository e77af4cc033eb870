/*
 * Drives the main drawer activity under Robolectric. It taps every drawer row in order and checks
 * three things: which fragment fills the content frame, which title the action bar shows, and
 * which chooser intents the last two rows fire. Other tests record the sign-in hooks through a
 * subclass, rebind one adapter row holder to different items, and rebuild the activity to count
 * the home screen's header views. The static tapDrawerItem helper is shared with other test
 * classes, such as the licence screen test, which taps row 6 through it.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.ui.fragment.HomeFragment;
import com.alvinix.cisme.antivirus.ui.fragment.LicenceDetailsFragment;
import com.alvinix.cisme.antivirus.ui.fragment.RecentActivitiesFragment;
import com.alvinix.cisme.antivirus.ui.fragment.ScanLogFragment;
import com.alvinix.cisme.antivirus.ui.fragment.ScheduleScanFragment;
import com.alvinix.cisme.antivirus.ui.fragment.SettingsFragment;
import com.alvinix.cisme.antivirus.ui.fragment.TrustedListFragment;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallBlockingFragment;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.adapter.NavigationDrawerAdapter;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.model.NavigationDrawerItem;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main screen behind the licence check: the home screen, and the drawer's items.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityTest {

    /** Clicks the drawer row at the position, as the user taps it. */
    public static void tapDrawerItem(NavigationDrawerActivity activity, int position) {
        // Scrolling first makes the RecyclerView lay out a holder for that row.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // click on the next line would then throw.
        activity.mDrawerList.scrollToPosition(position);
        // Runs the layout pass that the scroll queued, so the holder exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        activity.mDrawerList.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the work started by the click run, such as a fragment transaction, before the
        // caller reads the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        // The flag is stored before the activity is built, so the activity's start-up already sees
        // it.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setShowcaseSeen();
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // Runs work that setup posted, so the home fragment is attached before findFragmentById.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeFragment.class, activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        // the sign-in stand-in answers "not signed in"
        assertFalse(activity.isClientConnected());
        assertNull(activity.getSignedInClientMail());

        // the firewall item (null here) opens its own activity: FirewallActivityTest
        Class<?>[] screens = {ScheduleScanFragment.class, CallBlockingFragment.class, null, TrustedListFragment.class,
                RecentActivitiesFragment.class, ScanLogFragment.class, LicenceDetailsFragment.class,
                SettingsFragment.class};
        // The index is both the drawer position and the screens entry: i = 3 taps row 3 and
        // expects TrustedListFragment. A null entry skips the tap, so row 2 is never tapped here.
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) continue;
            tapDrawerItem(activity, i);
            assertEquals(screens[i], activity.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
            // The title is compared with the text resource of the item at the same index, so
            // navigationDrawerItems must stay in the same order as screens.
            assertEquals(activity.getString(activity.navigationDrawerItems.get(i).getmItemText()),
                    activity.getSupportActionBar().getTitle());
        }
        int[] links = {R.string.url_help, R.string.url_terms_and_conds};
        for (int i = 0; i < links.length; i++) {
            // The link rows follow the 8 screen rows, so the taps go to positions 8 and 9.
            tapDrawerItem(activity, screens.length + i);
            // getNextStartedActivity takes the intent off the queue, so each round reads the
            // intent its own tap started.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser carries the real VIEW intent in EXTRA_INTENT, and the URL is checked
            // there.
            Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(activity.getString(links[i]), view.getDataString());
        }
        // The expected total is 8 + 2 = 10 rows. A row added to the drawer breaks this count and
        // shifts the positions used above.
        assertEquals(screens.length + links.length, activity.navigationDrawerItems.size());
    }

    /** Records what the sign-in hooks are told. */
    public static class SignInScreen extends NavigationDrawerActivity {
        /**
         * The entries keep the order in which the hooks ran, which the sign-in test compares as a
         * list.
         */
        final List<String> told = new ArrayList<>();
        /**
         * None of the three overrides calls super, so each hook only records a string and changes
         * no UI.
         */
        @Override protected void updateSignStatus(boolean signedIn) { told.add("signedIn=" + signedIn); }
        @Override protected void onPlusClientBlockingUI(boolean show) { told.add("blocking=" + show); }
        @Override protected void onPlusClientSignOut() { told.add("signedOut"); }
    }

    @Test
    public void signInThatFailsEndsSignedOutAndSignOutRunsItsHook() {
        SignInScreen activity = Robolectric.buildActivity(SignInScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops whatever setup recorded, so the assertion sees only the calls from signIn and
        // signOut.
        activity.told.clear();
        activity.signIn(); // the stand-in has no account
        // Advances the main looper clock by 10 seconds, so callbacks that were posted with a delay
        // also run before signOut.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        activity.signOut();
        // The expected order is: the blocking UI shown, then hidden, then the status set to false,
        // then the sign-out hook.
        assertEquals(Arrays.asList("blocking=true", "blocking=false", "signedIn=false", "signedOut"), activity.told);
    }

    @Test
    public void reboundRowsKeepOneCopyOfTheirSubViewsAndNoOldClick() {
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        // This type-1 item gets two sub-items, so binding it must leave exactly two children in
        // SubItemContainer.
        NavigationDrawerItem parent = new NavigationDrawerItem(1, R.string.scan_logs, R.drawable.ic_action_info);
        parent.setSubItems(Arrays.asList(new NavigationDrawerItem(3, R.string.scan_logs), new NavigationDrawerItem(3, R.string.scan_logs)));
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(Arrays.asList(parent,
                new NavigationDrawerItem(0, "user@example.com", true, R.drawable.ic_action_info),
                new NavigationDrawerItem(3, R.string.scan_logs), new NavigationDrawerItem(0, "", false, R.drawable.ic_action_info)), activity);
        // One holder is created once and reused for every bind, as a recycled row would be.
        NavigationDrawerAdapter.ViewHolder holder = adapter.onCreateViewHolder(activity.mDrawerList, 0);
        ViewGroup subViews = holder.itemView.findViewById(R.id.SubItemContainer);
        // Each position is paired with its expected child count. Binding position 0 twice must
        // give 2 both times, so a rebind replaces the sub-views instead of adding to them;
        // position 1 must then give 1.
        int[] positions = {0, 0, 1, 1}, counts = {2, 2, 1, 1};
        for (int i = 0; i < positions.length; i++) {
            adapter.onBindViewHolder(holder, positions[i]);
            assertEquals(counts[i], subViews.getChildCount());
        }
        // Binding row 2 sets a click listener on the shared holder.
        adapter.onBindViewHolder(holder, 2);
        assertTrue(holder.itemView.hasOnClickListeners());
        adapter.onBindViewHolder(holder, 3); // the logged-out profile
        // Rebinding the same holder to row 3 must leave no listener, so a listener from an earlier
        // bind must not survive.
        assertFalse(holder.itemView.hasOnClickListeners());
    }

    /** After a rotation the home screen shows one status header. */
    @Test
    public void homeKeepsOneStatusHeaderAfterARotation() {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setShowcaseSeen();
        // recreate() destroys and rebuilds the activity as a configuration change does. The count
        // of 1 shows that the restored home screen does not add a second header.
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.linearLayoutAntivirus)).getChildCount());
    }
}
