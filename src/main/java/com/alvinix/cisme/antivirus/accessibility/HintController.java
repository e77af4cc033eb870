/*
 * Forwards show() to the HintView it was built with, such as AccessibilityHintOverlay.
 */
package com.alvinix.cisme.antivirus.accessibility;

public final class HintController {
	private HintView view;

    public HintController(HintView view){
		this.view = view;
	}

    public final void show() {
		view.show();
	}
}
