/*
 * Holds string constants for category names such as list, button, checkbox and dialog clicks,
 * listener callbacks and engine state.
 */
package com.alvinix.cisme.comodolib.googleanalytics;

/**
 * Create category for Google Analytics
 */
public class GACategory {
	public static final String SCAN_RESULT_LISTENER_CALL = "SCAN_RESULT_LISTENER_CALL";
	public static final String BACK_UP_LISTENER_CALL = "BACK_UP_LISTENER_CALL";
	public static final String LIST_LONG_CLICK = "LIST_LONG_CLICK";
	public static final String LIST_CLICK = "LIST_CLICK";
	public static final String TIME_VIEW_CLICK = "TIME_VIEW_CLICK";
	public static final String REDIRECT_TO_WEBWIEV = "REDIRECT_TO_WEBWIEV";
	/**
	 * The value reads NAVIGATIONITEM_SUBITEM_CLICK, not the constant's NAVIGATIONS_ spelling, so
	 * code matching on text must use the value.
	 */
	public static final String NAVIGATIONS_SUBITEM_CLICK = "NAVIGATIONITEM_SUBITEM_CLICK";
	public static final String TREEDOTITEM_CLICK = "TREEDOTITEM_CLICK";
	public static final String BUTTON_CLICK = "BUTTON_CLICK";
	public static final String CHECKBOX_CLICK = "CHECKBOX_CLICK";
	public static final String ALERT_DIALOG_BUTTON = "ALERT_DIALOG_BUTTON";
	public static final String ENGINE_INIT_STATE = "ENGINE_INIT_STATE";
	public static final String NAVIGATIONITEM_CLICK = "NAVIGATIONITEM_CLICK";
	public static final String FLS_V6_SCAN = "FLS_V6_SCAN";

	/**
	 * Private so no instance can be made; only the static fields are meant to be read.
	 */
	private GACategory() {
	}
}
