/*
 * Carries an error code, a message and an untyped map of extra descriptions through plain getters
 * and setters.
 */
package com.alvinix.camlibrary;

import java.util.HashMap;

public class ErrorResponse {

	private int code;
	private String message;
	/**
	 * Starts empty, so it is non-null until a setter replaces it.
	 */
	private HashMap descriptionMap = new HashMap();

	public int getCode() {
		return code;
	}

	public HashMap getDescriptionMap() {
		return descriptionMap;
	}

	public String getMessage() {
		return message;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDescriptionMap(HashMap descriptionMap) {
		this.descriptionMap = descriptionMap;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
