/*
 * The two outcomes a response can have: Success or Failed.
 */
package com.alvinix.camlibrary;

public enum ResponseStatus {
	Success, Failed
}
