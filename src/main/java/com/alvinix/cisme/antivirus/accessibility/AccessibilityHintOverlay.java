/*
 * Shows a dimmed, centred overlay window asking the user to turn on the app's window-change
 * accessibility service, but only when that service is not already listed as enabled. show()
 * checks the secure settings, builds the window parameters, inflates the dialog layout and adds it
 * through the WindowManager. Its button opens the system accessibility settings, removes the
 * overlay and starts AccessibilityHintPageService. windowManager and overlayView are only assigned
 * inside show(), so the click and key handlers rely on show() having added the view.
 */
package com.alvinix.cisme.antivirus.accessibility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.alvinix.cisme.antivirus.service.AccessibilityHintPageService;
import com.mobifone.antivirus.R;

public final class AccessibilityHintOverlay implements View.OnKeyListener, HintView {
	Context context;
	WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    View overlayView;

    public AccessibilityHintOverlay(Context context) {
        this.context = context;
    }

    // Checks whether the app's window change detecting accessibility service is enabled.
    private boolean isAccessibilityServiceEnabled()
	{
		// Starts at 0, so if the setting cannot be read the check treats accessibility as off and
		// returns false.
		int accessibilityEnabled = 0;
	    // Full component name compared against each entry of the enabled-services list.
	    final String service = "com.alvinix.cisme.antivirus/com.alvinix.cisme.antivirus.service.WindowChangeDetectingService";
	    try {
	        accessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
	    } catch (Settings.SettingNotFoundException e) {
	        Log.d("AccessibilityChecker", e.getMessage());
	    }

	    // The enabled-services setting is a colon-separated list, so "a/b.C:x/y.Z" yields the two
	    // entries "a/b.C" and "x/y.Z".
	    TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

	    if (accessibilityEnabled == 1) {
	        Log.d("AccessibilityChecker", "ACCESSIBILIY IS ENABLED");
	        String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
	        if (settingValue != null) {
	            mStringColonSplitter.setString(settingValue);
	            while (mStringColonSplitter.hasNext()) {
	                String accessibilityService = mStringColonSplitter.next();
	                // Compared ignoring case; the loop returns true on the first match, and false
	                // when the list is null or has no match.
	                if (accessibilityService.equalsIgnoreCase(service)) {
	                    Log.d("AccessibilityChecker", "Service Active");
	                    return true;
	                }
	            }
	        }
	    } else {
	        Log.d("AccessibilityChecker", "ACCESSIBILIY IS DISABLED");
	    }
	    return false;
	}

	@Override
	public final void show() {
		if (!isAccessibilityServiceEnabled()) {
            // The layout parameters describe a wrap-content phone-type window that dims what lies
            // behind it and reports touches outside its bounds.
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);

            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.gravity	= Gravity.CENTER;
            // With FLAG_DIM_BEHIND set, this darkens everything behind the dialog by 70 percent.
            layoutParams.dimAmount	= 0.7f;

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            overlayView = LayoutInflater.from(context).inflate(R.layout.accessible_dialog, null);
            // The view must be focusable, also in touch mode, for key events such as back to reach
            // onKey.
            overlayView.setOnKeyListener(this);
            overlayView.setFocusable(true);
            overlayView.setFocusableInTouchMode(true);
            overlayView.setActivated(true);

			Button button = (Button) overlayView.findViewById(R.id.right_Button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View view) {
					Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
					// NEW_TASK is needed to start an activity from a context that is not an
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
	                // The overlay is taken down here, before the hint service starts, so the
	                // settings screen is not hidden beneath it.
	                AccessibilityHintOverlay.this.windowManager.removeView(overlayView);
	                
	                Intent hintServiceIntent = new Intent(context, AccessibilityHintPageService.class);
	                context.startService(hintServiceIntent);
				}
			});

            // Nothing is added when the service is already enabled, so show() then has no visible
            // effect.
            windowManager.addView(overlayView, layoutParams);
        }
	}

	@Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
	    // Back removes the overlay. Every key returns true, so all key events sent to the view are
	    // consumed, not just back.
	    switch (keyCode) {
	    	case KeyEvent.KEYCODE_BACK:
	    		windowManager.removeView(overlayView);
	    	default:
	    		break;
	    }
    	return true;
    }
}
