package com.alvinix.camlibrary.exception;

/**
 * Adds nothing beyond its type, so callers can catch this case apart from the other licence
 * exceptions.
 */
public class SoftLicenseException extends CesmLicenseException {

    public SoftLicenseException() {
        super();
    }

    public SoftLicenseException(String message) {
        super(message);
    }

    public SoftLicenseException(String message, Exception e) {
        super(message, e);
    }

    public SoftLicenseException(int errorCode) {
        super(errorCode);
    }

    public SoftLicenseException(int errorCode, String message) {
        super(errorCode, message);
    }

    public SoftLicenseException(int errorCode, String message, Exception e) {
        super(errorCode, message, e);
    }
}
