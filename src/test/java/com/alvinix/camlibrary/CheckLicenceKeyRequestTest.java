/*
 * Compares the XML body that CheckLicenceKeyData.createRequest builds with one assembled by hand.
 * The fingerprint is recomputed here with the local sha1 helper. The two cases are all values
 * given and all values null.
 */
package com.alvinix.camlibrary;

import static org.junit.Assert.assertEquals;

import com.alvinix.camlibrary.wrapper.datawrapper.CheckLicenceKeyData;
import com.alvinix.camlibrary.wrapper.requestwrapper.AbstractRequest;

import org.junit.Test;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The licence key check camlibrary sends: the signed data, and its fingerprint
 * SHA1(secret + "-" + sha1(data)) in upper case.
 */
public class CheckLicenceKeyRequestTest {

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        // Signum 1 reads the digest as positive, and %040x pads to 40 hex digits, so leading zero
        // bytes are kept.
        return String.format("%040x", new BigInteger(1, digest));
    }

    @Test
    public void bodyIsTheDataSignedByItsFingerprint() throws Exception {
        // Arguments in order: key, machine code, login, secret, product id, check-machine-codes
        // flag, e-mail, as the expected XML shows.
        AbstractRequest request = new CheckLicenceKeyData("ABCDEF123456", "machine-1", "login", "secret",
                "product.v1", true, "user@example.com").createRequest();
        // Element order and the empty RemoteIP matter, since the fingerprint covers this exact
        // string.
        String data = "<Data><WebApiLogin>login</WebApiLogin><LicenseKey>ABCDEF123456</LicenseKey>"
                + "<RemoteIP></RemoteIP><ProductIdentifier>product.v1</ProductIdentifier>"
                + "<MachineCode>machine-1</MachineCode><CheckMachineCodes>true</CheckMachineCodes></Data>";
        // The secret, a hyphen and the lower-case hex SHA-1 of the data, hashed again and
        // upper-cased.
        String fingerprint = sha1("secret-" + sha1(data)).toUpperCase();

        assertEquals("/signup_service/check_license_key", request.getRequestUrl());
        // The email is not sent: it stays with the request to check the reply.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CheckLicenseKeyRequest>" + data
                + "<Fingerprint>" + fingerprint + "</Fingerprint></CheckLicenseKeyRequest>",
                request.getRequestContent());
    }

    @Test
    public void missingValuesAreSignedAsEmpty() throws Exception {
        String body = new CheckLicenceKeyData(null, null, null, null, null, false, null)
                .createRequest().getRequestContent();
        // Nulls become empty elements, and the flag is written as false.
        String data = "<Data><WebApiLogin></WebApiLogin><LicenseKey></LicenseKey><RemoteIP></RemoteIP>"
                + "<ProductIdentifier></ProductIdentifier><MachineCode></MachineCode>"
                + "<CheckMachineCodes>false</CheckMachineCodes></Data>";

        // With a null secret the hashed text starts with the hyphen alone, so the secret counts as
        // empty.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CheckLicenseKeyRequest>" + data
                + "<Fingerprint>" + sha1("-" + sha1(data)).toUpperCase() + "</Fingerprint></CheckLicenseKeyRequest>",
                body);
    }
}
