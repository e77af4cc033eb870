/*
 * Licence exception subtype that adds nothing to the base class. Every constructor forwards
 * unchanged, so callers tell it apart from the other licence exceptions only by its type.
 */
package com.alvinix.camlibrary.exception;

public class LicenceExpiredException extends CesmLicenseException {

    public LicenceExpiredException() {
        super();
    }

    public LicenceExpiredException(String message) {
        super(message);
    }

    public LicenceExpiredException(String message, Exception e) {
        super(message,e);
    }

    public LicenceExpiredException(int errorCode) {
        super(errorCode);
    }

    public LicenceExpiredException(int errorCode, String message) {
        super(errorCode, message);
    }

    public LicenceExpiredException(int errorCode, String message, Exception e) {
        super(errorCode, message, e);
    }
}
