/*
 * One-method contract for anything that can display a hint; AccessibilityHintOverlay implements
 * it.
 */
package com.alvinix.cisme.antivirus.accessibility;

public interface HintView {
	void show();
}
