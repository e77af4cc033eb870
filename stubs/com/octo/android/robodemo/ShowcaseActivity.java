// Stand-in for the robodemo showcase library (not served): the showcase activity. It reads the
// labelled points from its intent, draws the overlay createDrawAdapter() gives over the whole
// screen, and hands each touch to onShowcaseTouch(MotionEvent), which by default closes it when the
// touch is released.
package com.octo.android.robodemo;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class ShowcaseActivity extends Activity {

    protected List<LabeledPoint> labeledPoints;

    public abstract ShowcaseDrawAdapter createDrawAdapter();

    public void onShowcaseTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labeledPoints = getIntent().getParcelableArrayListExtra("BUNDLE_KEY_DEMO_ARRAY_LIST_POINTS");
        if (labeledPoints == null) {
            labeledPoints = new ArrayList<LabeledPoint>();
        }
        final ShowcaseDrawAdapter overlay = createDrawAdapter();
        setContentView(new View(this) {
            @Override
            protected void onDraw(Canvas canvas) {
                // The points are in screen coordinates.
                int[] location = new int[2];
                getLocationOnScreen(location);
                canvas.save();
                canvas.translate(-location[0], -location[1]);
                overlay.draw(canvas);
                canvas.restore();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        onShowcaseTouch(event);
        return true;
    }
}
