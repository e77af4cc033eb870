/*
 * Concrete licence exception with no state of its own. Each constructor hands its arguments to the
 * base constructor of the same shape, so errorCode stays 0 when none is given.
 */
package com.alvinix.camlibrary.exception;

public class CriticalLicenseException extends CesmLicenseException {

	public CriticalLicenseException() {
		super();
	}

	public CriticalLicenseException(String message) {
		super(message);
	}

	public CriticalLicenseException(String message, Exception e) {
		super(message, e);
	}

	public CriticalLicenseException(int errorCode) {
		super(errorCode);
	}

	public CriticalLicenseException(int errorCode, String message) {
		super(errorCode, message);
	}

	public CriticalLicenseException(int errorCode, String message, Exception e) {
		super(errorCode, message, e);
	}
}
