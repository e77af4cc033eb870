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
import com.octo.android.robodemo.LabeledPoint;
import com.octo.android.robodemo.b;
import com.octo.android.robodemo.c;

public class FirstScanActivity extends b {

	@Override
	public final c a() {
		AnalyticsHelper.sendScreenView(this, "FirstScanPage");
		Drawable drawable = getResources().getDrawable(
				R.drawable.ic_lockscreen_handle_pressed);
		TextPaint textPaint = new TextPaint();
		textPaint.setColor(getResources().getColor(android.R.color.white));
		textPaint.setShadowLayer(5, 0, 5, getResources().getColor(android.R.color.black));
		textPaint.setAntiAlias(true);
		float scaledSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22.0f,
				getResources().getDisplayMetrics());
		textPaint.setTextSize(scaledSize);

		return new com.octo.android.robodemo.a(this, drawable, textPaint, a_3);
	}

	@Override
	public final void a(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release within 100 pixels of the first point in a_3, on both axes, starts the
			// scan. Any other touch does nothing.
			if (event.getX() > ((LabeledPoint) a_3.get(0)).x - 100
					&& event.getX() < ((LabeledPoint) a_3.get(0)).x + 100
					&& event.getY() > ((LabeledPoint) a_3.get(0)).y - 100
					&& event.getY() < ((LabeledPoint) a_3.get(0)).y + 100) {
				// The preference is set after starting the main activity, so the showcase is not
				// shown again.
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
