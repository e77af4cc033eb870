/*
 * Handles a click on a fix button by acting on the item's scanType: it turns on secure browsing or
 * real-time protection in AppPreferences and notifies the handler, starts an update check, or
 * reopens the main antivirus screen. An analytics event naming the item's packageName is sent
 * after every click, whatever the branch.
 */
package com.alvinix.cisme.antivirus.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.accessibility.AccessibilityHintOverlay;
import com.alvinix.cisme.antivirus.accessibility.HintController;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.ui.activity.AntivirusMainActivity;
import com.alvinix.cisme.antivirus.update.BasesUpdateTask;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.mobifone.antivirus.R;

public final class FixItemClickListener extends BaseItemClickListener {
    public FixItemClickListener(Context context, Handler handler, ScannableItemInfo itemInfo) {
        this.handler = handler;
        this.itemInfo = itemInfo;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        Message message;
        switch (this.itemInfo.scanType) {
            case SECURE_BROWSING:
                // The accessibility hint overlay is shown first, then the preference is set and
                // the handler gets message 16.
                new HintController(new AccessibilityHintOverlay(this.context)).show();
                AppPreferences.getInstance(this.context).enableSecureBrowsing();
                Toast.makeText(this.context, R.string.secure_browsing_activated, Toast.LENGTH_SHORT).show();
                message = this.handler.obtainMessage();
                message.what = 16;
                this.handler.sendMessage(message);
                break;
            case RTP:
                AppPreferences.getInstance(this.context).enableRealTimeProtection();
                Toast.makeText(this.context, R.string.real_time_protection_activated, Toast.LENGTH_SHORT).show();
                message = this.handler.obtainMessage();
                message.what = 9;
                this.handler.sendMessage(message);
                break;
            case UPDATE:
                // The context must be an Activity here, or the cast throws.
                new BasesUpdateTask((Activity) this.context, this.handler).autoCheck();
                break;
            case NEED_SCAN:
                // Starts the main screen and finishes the current one, so this branch also needs
                // an Activity context.
                Intent intent = new Intent(this.context, AntivirusMainActivity.class);
                this.context.startActivity(intent);
                ((Activity) this.context).finish();
                break;
            // Other scan types do nothing but still reach the analytics call below.
            default:
                break;
        }
        AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("SystemStatusPage", "LIST_ITEM_CLICK"), "FIX_ITEM", this.itemInfo.packageName, 0L);
    }
}
