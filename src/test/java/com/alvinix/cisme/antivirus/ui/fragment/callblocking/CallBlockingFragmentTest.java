/*
 * Checks the call-blocking screen against a fake call log provider. Blocking a number from the
 * history tab makes it appear in the blocked list, removing it there unticks the history switch,
 * and the private-number switch writes its preference. The other two tests queue AsyncTask runs
 * instead of running them. One runs the queued blocked-list reads after the screen is destroyed;
 * the other runs two block-state lookups in reverse order on a recycled history row.
 */
package com.alvinix.cisme.antivirus.ui.fragment.callblocking;

import static com.alvinix.cisme.antivirus.util.Views.click;
import static com.alvinix.cisme.antivirus.util.Views.find;
import static com.alvinix.cisme.antivirus.util.Views.inRow;
import static com.alvinix.cisme.antivirus.util.Views.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v7.widget.SwitchCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.ui.activity.CallBlockingActivity;
import com.alvinix.cisme.antivirus.adapter.CallHistoryAdapter;
import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.FileItem;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.alvinix.cisme.antivirus.util.FakePhoneProvider;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CallBlockingFragmentTest {

    /** The drawer's call-blocking screen: a number blocked in one tab shows in the other. */
    @Test
    public void blockingInOneTabShowsInTheOther() {
        Context app = RuntimeEnvironment.getApplication();
        // The flag is committed before the activity is built, so its start-up reads it.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("HomePage", true).commit();
        // Runnable::run executes each AsyncTask inline on the calling thread, so its result is
        // already posted when the looper next idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakePhoneProvider.register();
        // The number is logged with a space, yet the lists are searched for "5550101". The screen
        // is expected to show it without the space.
        FakePhoneProvider.call("555 0101", 1000, CallLog.Calls.INCOMING_TYPE, 30);
        FakePhoneProvider.call("5550202", 2000, CallLog.Calls.MISSED_TYPE, 0);
        NavigationDrawerActivity activity = Robolectric.buildActivity(NavigationDrawerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        ((DrawerLayout) screen.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        click(screen, "Call blocking");
        View history = screen.findViewById(R.id.listViewOfCallHistory);
        View blocked = screen.findViewById(R.id.recyclerViewOfBlockList);
        assertNotNull(find(history, "5550202"));
        // The blocked tab starts empty and shows its empty message.
        assertNotNull(find(blocked, "No blocked numbers"));

        // inRow finds the switch inside the row that shows this number.
        tap(inRow(history, "5550101", R.id.switchCallHistoryBlockNumber));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(blocked, "5550101"));

        tap(inRow(blocked, "5550101", R.id.contactRemoveFromBlockList));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find(blocked, "5550101"));
        // Removing the number in the blocked tab must also untick its switch in the history tab.
        assertFalse(((SwitchCompat) inRow(history, "5550101", R.id.switchCallHistoryBlockNumber)).isChecked());

        tap(inRow(blocked, "Block private numbers", R.id.setting_switch));
        assertTrue(AppPreferences.getInstance(app).isPrivateNumbersBlocked());
    }

    /** The screen left before its blocked list is read: the late list is dropped, nothing fails. */
    @Test
    public void leftBeforeTheBlockedListIsRead() {
        List<Runnable> queries = new ArrayList<>();
        // queries::add keeps each task unrun, so the test decides when the reads happen.
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        FakePhoneProvider.register();
        ActivityController<CallBlockingActivity> screen = Robolectric.buildActivity(CallBlockingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        // At least one read must have been queued during setup, or the test would prove nothing.
        assertFalse(queries.isEmpty());
        // The reads run only after destroy. The test passes if delivering their late results
        // throws nothing.
        queries.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A recycled history row shows its own number's block state, whichever lookup ends last. */
    @Test
    public void recycledHistoryRowShowsItsOwnBlockState() {
        Context app = RuntimeEnvironment.getApplication();
        List<Runnable> lookups = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        // 5550101 is stored as blocked before the adapter exists, so its lookup would answer
        // "blocked".
        BlockListHelper.addBlockedItem(app, "5550101", null, 1, 1);
        FileItem blocked = new FileItem(), free = new FileItem();
        blocked.path = "5550101";
        free.path = "5550202";
        ListView list = new ListView(app);
        CallHistoryAdapter adapter = new CallHistoryAdapter(LayoutInflater.from(app), app, Arrays.asList(blocked, free));
        // The view from position 0 is reused for position 1, so one row receives two lookups:
        // first for 5550101, then for 5550202.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        // The newer lookup (5550202) runs first and the stale one for the blocked number runs
        // last.
        lookups.get(1).run();
        lookups.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // The switch must stay unchecked for the free number, so the stale result for 5550101 must
        // not reach the reused row.
        assertFalse(((SwitchCompat) row.findViewById(R.id.switchCallHistoryBlockNumber)).isChecked());
    }
}
