package com.alvinix.cisme.antivirus.util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views on a screen by their text and taps them the way a finger does. */
public final class Views {
    private Views() {
    }

    /** The first visible view under root showing exactly this text, or null. */
    public static TextView find(View root, String text) {
        // A view that isn't visible hides its whole subtree.
        if (root.getVisibility() != View.VISIBLE) return null;
        // The text must match exactly and with case; contentEquals also accepts styled
        // CharSequence text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        // Search is depth-first, so the earliest match in child order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first view with this id inside the row (the ancestor under a list) that shows text. */
    public static View inRow(View root, String text, int id) {
        View row = find(root, text);
        // The text must sit under an AdapterView or RecyclerView. Otherwise the climb runs past
        // the root and fails with a NullPointerException.
        while (!(row.getParent() instanceof android.widget.AdapterView
                || row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** A touch down and up on the view, then the main looper runs. */
    public static void tap(View view) {
        // Down at 0 ms and up at 10 ms at the same point makes a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs work posted to the main thread, so the click's effects are in place before the test
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the nearest clickable view that holds this text, then the main looper runs. */
    public static void click(View root, String text) {
        // The text needs a clickable ancestor, or the climb fails at the root.
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
