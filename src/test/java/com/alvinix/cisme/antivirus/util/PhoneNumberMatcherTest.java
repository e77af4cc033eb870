/*
 * Checks that a number counts as blocked only through a block-list row added with type 1, and that
 * spaces or punctuation in either number do not stop a match.
 */
package com.alvinix.cisme.antivirus.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberMatcherTest {

    /** A stored number with spaces matches the caller's other forms; app rows (type 2) don't. */
    @Test
    public void comparesBlockedNumbersLoosely() {
        Context app = RuntimeEnvironment.getApplication();
        // With an empty block list, nothing is blocked.
        assertFalse(PhoneNumberMatcher.isNumberBlocked(app, "5550202"));
        BlockListHelper.addBlockedItem(app, "555 0202", null, 1, 1);
        // This row is added with type 2, so the check on 5550909 below must stay false even though
        // the digits are equal.
        BlockListHelper.addBlockedItem(app, "5550909", null, 1, 2);

        assertTrue(PhoneNumberMatcher.isNumberBlocked(app, "5550202"));
        // The country code, brackets and dashes do not prevent a match with the stored 555 0202.
        assertTrue(PhoneNumberMatcher.isNumberBlocked(app, "+1 (800) 555-0202"));
        assertFalse(PhoneNumberMatcher.isNumberBlocked(app, "5550203"));
        assertFalse(PhoneNumberMatcher.isNumberBlocked(app, "5550909"));
        // A null caller number gives false rather than an exception.
        assertFalse(PhoneNumberMatcher.isNumberBlocked(app, null));
    }
}
