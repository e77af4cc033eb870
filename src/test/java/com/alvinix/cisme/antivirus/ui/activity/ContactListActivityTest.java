/*
 * Checks ContactListActivity's flow for adding contacts to the block list, using
 * FakePhoneProvider's contacts and AsyncTasks run inline on the calling thread. The first test
 * covers the list's filtering, the side index, selection, the count on the save button and the
 * saved rows; the second checks that a failed batch save still lets later single adds succeed.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import static com.alvinix.cisme.antivirus.util.Views.find;
import static com.alvinix.cisme.antivirus.util.Views.inRow;
import static com.alvinix.cisme.antivirus.util.Views.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.util.FakePhoneProvider;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    /** Add from contacts: the contacts not yet blocked, the index, two selected and saved. */
    @Test
    public void blocksTheSelectedContacts() {
        // Runs AsyncTasks inline so the contact load and the save finish before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FakePhoneProvider.register();
        FakePhoneProvider.contact("Carol", "5550303");
        FakePhoneProvider.contact("Bob", "555 0202");
        FakePhoneProvider.contact("Alice", "5550101");
        // Carol is blocked before the screen opens, so the list leaves her out.
        BlockListHelper.addBlockedItem(RuntimeEnvironment.getApplication(), "5550303", "Carol", 1, 1);
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.listViewOfContacts);
        assertNull(find(list, "Carol"));

        // the index: "B" is the third of "#A..Z"
        float y = list.getHeight() * 2.5f / 27;
        // x is the list's last pixel column, where the index is touched.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.getWidth() - 1, y, 0));
        // With Carol left out, the sorted list is Alice, Bob, so "B" selects position 1.
        assertEquals(1, list.getSelectedItemPosition());

        tap(inRow(list, "Alice", R.id.checkboxOfContacts));
        tap(inRow(list, "Bob", R.id.checkboxOfContacts));
        TextView save = activity.findViewById(R.id.footerButton);
        // The footer counts the checked contacts: two after Alice and Bob are ticked.
        assertEquals("BLOCK (2)", save.getText().toString());
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<LogEntryItem> blocked = BlockListHelper.getBlockedItems(activity, 1);
        assertEquals(3, blocked.size());
        // The third row is Bob, saved as "5550202": the space in "555 0202" is gone.
        assertEquals("5550202", blocked.get(2).message);
        assertEquals("Numbers added to the block list", ShadowToast.getTextOfLatestToast());
        // A successful save shows the toast and closes the screen.
        assertTrue(activity.isFinishing());
    }

    /** A contact without a name fails the save, and the block list still takes later numbers. */
    @Test
    public void aFailedSaveLeavesTheBlockListWritable() {
        LogEntryItem unnamed = new LogEntryItem();
        unnamed.message = "5550404";
        // A LogEntryItem with a number but no name makes addBlockedItems return false.
        assertFalse(BlockListHelper.addBlockedItems(RuntimeEnvironment.getApplication(), Collections.singletonList(unnamed)));
        // A single add right after the failed batch still returns true.
        assertTrue(BlockListHelper.addBlockedItem(RuntimeEnvironment.getApplication(), "5550505", "Erin", 1, 1));
    }
}
