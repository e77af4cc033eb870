package com.alvinix.cisme.antivirus.accessibility;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alvinix.cisme.antivirus.listener.FixItemClickListener;
import com.alvinix.cisme.antivirus.model.ScanCategory;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.service.AccessibilityHintPageService;
import com.alvinix.cisme.antivirus.service.WebFilteringService;
import com.mobifone.antivirus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityHintOverlayTest {

    @Test
    public void fixingSecureBrowsingShowsTheHintUnlessTheServiceItChecksIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        ScannableItemInfo item = new ScannableItemInfo();
        item.setScanType(ScanCategory.SECURE_BROWSING);
        new FixItemClickListener(app, new Handler(Looper.getMainLooper()), item).onClick(null);
        assertEquals(WebFilteringService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        windows.getViews().get(0).findViewById(R.id.right_Button).performClick();
        assertEquals(0, windows.getViews().size());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        Intent page = shadowOf(app).getNextStartedService();
        assertEquals(AccessibilityHintPageService.class.getName(), page.getComponent().getClassName());
        Robolectric.buildService(AccessibilityHintPageService.class, page).create().startCommand(0, 1);
        assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());

        ContentResolver settings = app.getContentResolver();
        Settings.Secure.putInt(settings, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(settings, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Reader:com.alvinix.cisme.antivirus/com.alvinix.cisme.antivirus.service.WindowChangeDetectingService");
        new HintController(new AccessibilityHintOverlay(app)).show();
        assertEquals(0, windows.getViews().size());
    }
}
