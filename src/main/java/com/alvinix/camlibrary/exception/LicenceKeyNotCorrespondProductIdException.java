/*
 * Licence exception subtype whose only content is its type. Each constructor forwards to the base
 * constructor with the same parameters, and only the int variants set the inherited errorCode,
 * which otherwise stays 0.
 */
package com.alvinix.camlibrary.exception;

public class LicenceKeyNotCorrespondProductIdException extends CesmLicenseException {

    public LicenceKeyNotCorrespondProductIdException() {
        super();
    }

    public LicenceKeyNotCorrespondProductIdException(String message) {
        super(message);
    }

    public LicenceKeyNotCorrespondProductIdException(String message, Exception e) {
        super(message, e);
    }

    public LicenceKeyNotCorrespondProductIdException(int errorCode) {
        super(errorCode);
    }

    public LicenceKeyNotCorrespondProductIdException(int errorCode, String message) {
        super(errorCode, message);
    }

    public LicenceKeyNotCorrespondProductIdException(int errorCode, String message, Exception e) {
        super(errorCode, message, e);
    }
}
