/*
 * Checks that a block-list entry survives when antivirus.db is marked as schema version 4 and
 * opened again.
 */
package com.alvinix.cisme.antivirus.db.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** antivirus.db on an install made at an older schema version. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void olderVersionUpgradesAndKeepsTheBlockList() {
        Application app = RuntimeEnvironment.getApplication();
        BlockListHelper.addBlockedItem(app, "5550101", "Alice", 1, 1);
        SQLiteDatabase old = new DatabaseHelper(app).getWritableDatabase();
        // Setting the version back to 4 makes the next open through SQLiteOpenHelper run the
        // upgrade from 4, on a table already holding the entry.
        old.setVersion(4);
        old.close();
        // This read opens the database again, so the upgrade runs before the entry is looked up.
        assertEquals("Alice", BlockListHelper.getBlockedNumber(app, "5550101").details);
    }
}
