/*
 * Abstract base for the licence exceptions. It adds a public errorCode that stays 0 unless one of
 * the int constructors sets it; subclasses only pass their arguments through.
 */
package com.alvinix.camlibrary.exception;

public abstract class CesmLicenseException extends Exception {

	public int errorCode;

	protected CesmLicenseException() {
		super();
	}

	protected CesmLicenseException(String message) {
		super(message);
	}

	protected CesmLicenseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	protected CesmLicenseException(int errorCode) {
		super();
		this.errorCode = errorCode;
	}

	protected CesmLicenseException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	protected CesmLicenseException(int errorCode, String message, Exception e) {
		super(message, e);
		this.errorCode = errorCode;
	}
}
