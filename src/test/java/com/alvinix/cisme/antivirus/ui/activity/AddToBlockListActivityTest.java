/*
 * Checks adding a number to the block list by hand. A blank entry is refused with a toast and the
 * page stays open, while a typed number and name are saved, with the number's spaces removed, and
 * the page closes.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddToBlockListActivityTest {

    /** Add manually: a blank number gets its message; a number and name are added. */
    @Test
    public void addsTheTypedNumber() {
        // AsyncTask work then runs inline on the calling thread, so the save is done when the
        // click returns; only its result, posted to the main looper, waits for the idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AddToBlockListActivity activity = Robolectric.buildActivity(AddToBlockListActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.addBlockListPhoneNumber)).setText("   ");
        activity.findViewById(R.id.footerButton).performClick();
        assertEquals("Enter a phone number", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.addBlockListPhoneNumber)).setText(" 555 0404 ");
        ((EditText) activity.findViewById(R.id.addBlockListName)).setText("Dave");
        activity.findViewById(R.id.footerButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<LogEntryItem> blocked = BlockListHelper.getBlockedItems(activity, 1);
        // " 555 0404 " is stored as "5550404" with its spaces dropped, and the name goes into
        // details.
        assertEquals("5550404", blocked.get(0).message);
        assertEquals("Dave", blocked.get(0).details);
        assertTrue(activity.isFinishing());
    }
}
