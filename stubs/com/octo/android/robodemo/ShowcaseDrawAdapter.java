// Stand-in for the robodemo showcase library (not served): what the showcase activity draws over
// the screen.
package com.octo.android.robodemo;

import android.graphics.Canvas;

public interface ShowcaseDrawAdapter {

    /** Draws the overlay on a canvas in screen coordinates. */
    void draw(Canvas canvas);
}
