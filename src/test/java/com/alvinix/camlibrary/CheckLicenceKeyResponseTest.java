/*
 * Builds licence server replies as XML and checks what CheckLicenceKeyResponse.validate does with
 * them. It covers the subscription period, the product id, the e-mail, invalid and halted keys,
 * and error replies. The reply helper re-initialises CamInitializer on each call, so the product
 * ids that validate compares against are product.v1 and free.v1. Each test calls validate
 * directly, with no network involved.
 */
package com.alvinix.camlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alvinix.camlibrary.exception.CamServerException;
import com.alvinix.camlibrary.exception.CriticalLicenseException;
import com.alvinix.camlibrary.exception.LicenceExpiredException;
import com.alvinix.camlibrary.exception.LicenceInvalidException;
import com.alvinix.camlibrary.exception.LicenceKeyNotCorrespondProductIdException;
import com.alvinix.camlibrary.exception.LicenseError;
import com.alvinix.camlibrary.exception.SignupApiError;
import com.alvinix.camlibrary.wrapper.responsewrapper.CheckLicenceKeyResponse;

import org.junit.Test;

import java.util.Collections;

/**
 * Replies of the licence server, read into the exception that refuses the key.
 */
public class CheckLicenceKeyResponseTest {

    /** A valid key's reply for the product, its server time, subscription period and e-mail. */
    private static CheckLicenceKeyResponse reply(String product, String serverTime, String from, String to,
            String email, String enteredEmail) {
        // Sets the product ids that validate accepts; no context is passed, as only parsing takes
        // place.
        CamInitializer.getInstance().initialize(null, "login", "secret", "product.v1", "free.v1");
        // Checkcode carries the server time that validate compares with DateFrom and DateTo;
        // enteredEmail is the address compared with Email.
        return new CheckLicenceKeyResponse("<CheckLicenseKeyResponse><Data><Valid>true</Valid>"
                + "<IsHalted>false</IsHalted><Checkcode>" + serverTime + "</Checkcode><SubscriptionId>7</SubscriptionId>"
                + "<ProductIdentifier>" + product + "</ProductIdentifier><ExpirationDate><DateFrom>" + from
                + "</DateFrom><DateTo>" + to + "</DateTo></ExpirationDate><Email>" + email + "</Email></Data>"
                + "</CheckLicenseKeyResponse>", enteredEmail);
    }

    /**
     * Start and end of the subscription; the server time is set to these bounds to probe them.
     */
    private static final String FROM = "2024-01-01T00:00:00+00:00";
    private static final String TO = "2025-01-01T00:00:00+00:00";
    private static final String USER = "user@example.com";

    @Test
    public void validOnlyFromTheStartUntilBeforeTheEndOfTheSubscription() throws Exception {
        // Server time equal to the start is accepted, so the start is inclusive.
        assertTrue(reply("product.v1", FROM, FROM, TO, USER, USER).validate());
        // Server time equal to the end is expired, so the end is exclusive.
        assertThrows(LicenceExpiredException.class, reply("product.v1", TO, FROM, TO, USER, USER)::validate);
        // One second before the start counts as expired too.
        assertThrows(LicenceExpiredException.class,
                reply("product.v1", "2023-12-31T23:59:59+00:00", FROM, TO, USER, USER)::validate);
        // An empty end date is treated as expired.
        assertThrows(LicenceExpiredException.class, reply("product.v1", FROM, FROM, "", USER, USER)::validate);
    }

    @Test
    public void keyOfTheProductOrItsFreeVersionOnly() throws Exception {
        // A key of the free product id is accepted like the main one.
        assertTrue(reply("free.v1", FROM, FROM, TO, USER, USER).validate());
        assertThrows(LicenceKeyNotCorrespondProductIdException.class,
                reply("other.v1", FROM, FROM, TO, USER, USER)::validate);
    }

    @Test
    public void keyOfAnotherEmailIsRefused() throws Exception {
        LicenceInvalidException e = assertThrows(LicenceInvalidException.class,
                reply("product.v1", FROM, FROM, TO, USER, "other@example.com")::validate);
        // The e-mail mismatch is reported with AuthorizationError, not with a licence error code.
        assertEquals(SignupApiError.AuthorizationError, e.errorCode);
        // Only the first letter's case differs, yet the key is refused, so the comparison is
        // case-sensitive.
        assertThrows(LicenceInvalidException.class, reply("product.v1", FROM, FROM, TO, USER, "User@example.com")::validate);
        // a reply without the e-mail leaves nothing to compare
        assertTrue(reply("product.v1", FROM, FROM, TO, "", USER).validate());
    }

    @Test
    public void keyNotValidIsRefused() {
        // Valid is false; the reply carries no product or dates.
        CheckLicenceKeyResponse response = new CheckLicenceKeyResponse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<CheckLicenseKeyResponse><Data><Valid>false</Valid><IsHalted>false</IsHalted>"
                + "<Checkcode>2024-05-01T10:00:00+00:00</Checkcode></Data></CheckLicenseKeyResponse>",
                "user@example.com");

        LicenceInvalidException e = assertThrows(LicenceInvalidException.class, response::validate);
        // An invalid key is reported with LicenseInvalid.
        assertEquals(LicenseError.LicenseInvalid, e.errorCode);
    }

    @Test
    public void haltedKeyIsRefused() {
        // Valid is true but IsHalted is true, and no entered e-mail is given.
        CheckLicenceKeyResponse response = new CheckLicenceKeyResponse("<CheckLicenseKeyResponse><Data>"
                + "<Valid>true</Valid><IsHalted>true</IsHalted><Checkcode>2024-05-01T10:00:00+00:00</Checkcode>"
                + "</Data></CheckLicenseKeyResponse>", null);

        assertThrows(LicenceInvalidException.class, response::validate);
    }

    @Test
    public void errorReplyIsCriticalWithItsCodeAndDescription() {
        // An ErrorResponse root instead of CheckLicenseKeyResponse.
        CheckLicenceKeyResponse response = new CheckLicenceKeyResponse("<ErrorResponse><Data>"
                + "<Checkcode>2024-05-01T10:00:00+00:00</Checkcode><Code>801</Code>"
                + "<Message>License key not found</Message>"
                + "<Description><LicenseKey>unknown</LicenseKey></Description></Data></ErrorResponse>",
                "user@example.com");

        CriticalLicenseException e = assertThrows(CriticalLicenseException.class, response::validate);
        // The numeric Code, here 801, is mapped with SignupApiError.Classify.
        assertEquals(SignupApiError.Classify(801), e.errorCode);
        assertEquals("License key not found", e.getMessage());
        // Each Description child becomes a map entry whose value is the element name, a space and
        // its text, here LicenseKey with "LicenseKey unknown"; the map sits on the
        // CamServerException cause.
        assertEquals(Collections.singletonMap("LicenseKey", "LicenseKey unknown"),
                ((CamServerException) e.getCause()).getDescription());
    }
}
