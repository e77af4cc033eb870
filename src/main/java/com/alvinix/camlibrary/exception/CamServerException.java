/*
 * Checked exception for server failures. Its int error code stays 0 unless a constructor gives
 * one, and its description map stays null unless the three-argument constructor supplies one.
 */
package com.alvinix.camlibrary.exception;

import java.util.HashMap;
import java.util.Map;

public class CamServerException extends Exception {
	private int errorCode;
	private Map description = null;

	public CamServerException() {
		super();
	}

	public CamServerException(String message) {
		super(message);
	}

	public CamServerException(String message, Exception e) {
		super(message, e);
	}

	public CamServerException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public CamServerException(int errorCode, String message, Map description) {
		this(errorCode, message);
		// Copies the given map, so later changes to the caller's map do not show here; a null map
		// makes the HashMap constructor throw NullPointerException.
		this.description = new HashMap(description);
	}

	public Map getDescription() {
		return description;
	}

	public int getErrorCode() {
		return this.errorCode;
	}
}
