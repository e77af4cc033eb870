package com.alvinix.camlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.alvinix.camlibrary.exception.CamServerException;
import com.alvinix.camlibrary.exception.CriticalLicenseException;
import com.alvinix.camlibrary.exception.LicenceInvalidException;
import com.alvinix.camlibrary.exception.LicenseError;
import com.alvinix.camlibrary.exception.SignupApiError;
import com.alvinix.camlibrary.wrapper.responsewrapper.CheckLicenceKeyResponse;

import org.junit.Test;

import java.util.Collections;

/**
 * Replies of the licence server, read into the exception that refuses the key.
 */
public class CheckLicenceKeyResponseTest {

    @Test
    public void keyNotValidIsRefused() {
        CheckLicenceKeyResponse response = new CheckLicenceKeyResponse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<CheckLicenseKeyResponse><Data><Valid>false</Valid><IsHalted>false</IsHalted>"
                + "<Checkcode>2024-05-01T10:00:00+00:00</Checkcode></Data></CheckLicenseKeyResponse>",
                "user@example.com");

        LicenceInvalidException e = assertThrows(LicenceInvalidException.class, response::validate);
        assertEquals(LicenseError.LicenseInvalid, e.errorCode);
    }

    @Test
    public void haltedKeyIsRefused() {
        CheckLicenceKeyResponse response = new CheckLicenceKeyResponse("<CheckLicenseKeyResponse><Data>"
                + "<Valid>true</Valid><IsHalted>true</IsHalted><Checkcode>2024-05-01T10:00:00+00:00</Checkcode>"
                + "</Data></CheckLicenseKeyResponse>", null);

        assertThrows(LicenceInvalidException.class, response::validate);
    }

    @Test
    public void errorReplyIsCriticalWithItsCodeAndDescription() {
        CheckLicenceKeyResponse response = new CheckLicenceKeyResponse("<ErrorResponse><Data>"
                + "<Checkcode>2024-05-01T10:00:00+00:00</Checkcode><Code>801</Code>"
                + "<Message>License key not found</Message>"
                + "<Description><LicenseKey>unknown</LicenseKey></Description></Data></ErrorResponse>",
                "user@example.com");

        CriticalLicenseException e = assertThrows(CriticalLicenseException.class, response::validate);
        assertEquals(SignupApiError.Classify(801), e.errorCode);
        assertEquals("License key not found", e.getMessage());
        assertEquals(Collections.singletonMap("LicenseKey", "LicenseKey unknown"),
                ((CamServerException) e.getCause()).getDescription());
    }
}
