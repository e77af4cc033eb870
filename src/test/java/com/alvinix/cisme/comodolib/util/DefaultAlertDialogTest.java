/*
 * Checks that the remove confirmation dialog shows, and that recreating its activity, as rotation
 * does, leaves no dialog fragment behind rather than crashing.
 */
package com.alvinix.cisme.comodolib.util;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The confirm dialog of the lists' remove buttons. */
@RunWith(RobolectricTestRunner.class)
public class DefaultAlertDialogTest {

    @Test
    public void rotationClosesTheDialogInsteadOfCrashing() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        DefaultAlertDialog dialog = DefaultAlertDialog.newInstance(R.string.remove, R.string.remove_all_items_warning);
        // An empty listener is enough here, since only the dialog's fate across recreation is
        // under test.
        dialog.setPositiveButton(R.string.yes, (d, which) -> { });
        dialog.show(screen.get().getFragmentManager(), "confirm");
        // The fragment transaction that shows the dialog is posted, so the main looper must run
        // before the dialog can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // recreate destroys and rebuilds the activity as a configuration change does; the looper
        // then runs the pending fragment work.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The new activity's fragment manager holds nothing under the tag, so the dialog was
        // dismissed, not restored.
        assertNull(screen.get().getFragmentManager().findFragmentByTag("confirm"));
    }
}
