/*
 * Checks that a licence stored from a valid key-check reply reads back with its key, end date,
 * email and an empty subscription id, that its hash covers its fields, and that an unreadable
 * licence file loads as null. setUp initializes CamInitializer with the application and
 * credentials before each test, ahead of any CamApiProvider call.
 */
package com.alvinix.camlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.alvinix.camlibrary.wrapper.responsewrapper.CheckLicenceKeyResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;

/**
 * The licence camlibrary stores after a valid key check, read back from its encrypted file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserLicenceTest {

    /**
     * A reply with Valid true and IsHalted false; its Checkcode and DateTo stamps lie 184 days
     * apart, which is the remaining-days figure the first test expects.
     */
    private static final String VALID_REPLY = "<CheckLicenseKeyResponse><Data><Valid>true</Valid>"
            + "<IsHalted>false</IsHalted><Checkcode>2024-07-01T00:00:00+00:00</Checkcode>"
            + "<ProductIdentifier>product.v1</ProductIdentifier>"
            + "<ExpirationDate><DateFrom>2024-01-01T00:00:00+00:00</DateFrom>"
            + "<DateTo>2025-01-01T00:00:00+00:00</DateTo></ExpirationDate>"
            + "<Email>user@example.com</Email></Data></CheckLicenseKeyResponse>";

    @Before
    public void setUp() {
        CamInitializer.getInstance().initialize(RuntimeEnvironment.getApplication(), "login", "secret",
                "product.v1", "free.v1");
    }

    @Test
    public void storedLicenceReadsBackIntact() throws Exception {
        // Stores the parsed reply together with the key, and the next line reads the same state
        // back, so the assertions cover a full write and read.
        CamApiProvider.getInstance().storeLicenceInfo(
                new CheckLicenceKeyResponse(VALID_REPLY, "user@example.com"), "ABCDEF123456");

        UserLicence licence = CamApiProvider.getInstance().retrieveLicenceInfo();
        assertEquals("ABCDEF123456", licence.licenceKey);
        assertEquals("2025-01-01T00:00:00+00:00", licence.dateTo);
        assertEquals("user@example.com", licence.email);
        // No subscription: stored and read back as empty
        assertEquals("", licence.subscriptionId);
        assertTrue(licence.validateDataToHash());
        // From the server time of the check to the end date
        assertEquals("184", licence.getRemainingDays());

        // Changing one field after loading must make validateDataToHash fail, which shows dateTo
        // is part of the hashed data.
        licence.dateTo = "2030-01-01T00:00:00+00:00";
        assertFalse(licence.validateDataToHash());
    }

    @Test
    public void unreadableLicenceHasNoRemainingDays() throws Exception {
        // Overwrites license.xml with plain text, so UserLicence.load meets content it cannot read
        // as a licence.
        try (OutputStream out = RuntimeEnvironment.getApplication().openFileOutput("license.xml", Context.MODE_PRIVATE)) {
            out.write("not a licence".getBytes());
        }

        assertNull(UserLicence.load());
        // A licence built with every field null still answers getRemainingDays, with null rather
        // than a count.
        assertNull(UserLicence.initializeInstance(null, null, null, null, null, null, null, null).getRemainingDays());
    }
}
