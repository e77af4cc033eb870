/*
 * Shows a showcase overlay that marks where to tap to start the first scan. createDrawAdapter
 * builds the marker drawable and a white, shadowed text paint for the inherited labeledPoints.
 * onShowcaseTouch watches for a release near the first point and then moves on to
 * AntivirusMainActivity.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.mobifone.antivirus.R;
import com.octo.android.robodemo.LabeledPointsDrawAdapter;
import com.octo.android.robodemo.ShowcaseActivity;
import com.octo.android.robodemo.ShowcaseDrawAdapter;

public class FirstScanActivity extends ShowcaseActivity {

	@Override
	public final ShowcaseDrawAdapter createDrawAdapter() {
		AnalyticsHelper.sendScreenView(this, "FirstScanPage");
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_lockscreen_handle_pressed);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(getResources().getColor(android.R.color.white));
		textPaint.setShadowLayer(5, 0, 5, getResources().getColor(android.R.color.black));
		textPaint.setAntiAlias(true);
		// 22 dp is converted to pixels for the current screen density, for example 44 px at
		// density 2.0.
		float scaledSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(scaledSize);

		return new LabeledPointsDrawAdapter(this, drawable, textPaint, labeledPoints);
	}

	@Override
	public final void onShowcaseTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release within 100 pixels of the first labelled point, on both axes, starts the
			// scan. Any other touch does nothing.
			if (event.getX() > labeledPoints.get(0).x - 100
					&& event.getX() < labeledPoints.get(0).x + 100
					&& event.getY() > labeledPoints.get(0).y - 100
					&& event.getY() < labeledPoints.get(0).y + 100) {
				// The showcase seen flag is written only on this path; leaving with back does not
				// set it.
				finish();
				startActivity(new Intent(FirstScanActivity.this, AntivirusMainActivity.class));

				AppPreferences.getInstance(FirstScanActivity.this).setShowcaseSeen();
				AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("FirstScanPage","BUTTON_CLICK"),"SCAN","",0L);
				return;
			}

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
