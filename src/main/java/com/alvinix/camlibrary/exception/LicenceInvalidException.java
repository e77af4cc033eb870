/*
 * Pass-through subclass of the licence exception base. Its six constructors match the base ones
 * one to one, leaving all handling of the message, cause and errorCode to the base class.
 */
package com.alvinix.camlibrary.exception;

public class LicenceInvalidException extends CesmLicenseException {

    public LicenceInvalidException() {
        super();
    }

    public LicenceInvalidException(String message) {
        super(message);
    }

    public LicenceInvalidException(String message, Exception e) {
        super(message, e);
    }

    public LicenceInvalidException(int errorCode) {
        super(errorCode);
    }

    public LicenceInvalidException(int errorCode, String message) {
        super(errorCode, message);
    }

    public LicenceInvalidException(int errorCode, String message, Exception e) {
        super(errorCode, message, e);
    }
}
