/*
 * Removes the clicked item according to its sourceType: apps go through FileActions.uninstallApp,
 * SD card files are deleted directly, and any other source only shows an error toast.
 */
package com.alvinix.cisme.antivirus.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.FileActions;
import com.mobifone.antivirus.R;

public final class UninstallClickListener extends BaseItemClickListener {
    public UninstallClickListener(Context context, Handler handler, ScannableItemInfo itemInfo) {
        this.handler = handler;
        this.itemInfo = itemInfo;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (itemInfo.sourceType) {
            case APP:
                // No handler message is sent for apps; only the analytics event follows.
                FileActions.uninstallApp(itemInfo, context);
                AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("UninstallClickButton", "BUTTON_CLICK"), "UNINSTALL", "", 0L);
                break;
            case SDCARD_FILE:
                // On success the handler gets message 6 with the item, a toast confirms and
                // analytics is sent; on failure only the failure toast shows.
                if (FileActions.deleteSdcardFile(itemInfo, context)) {
                    Message message = handler.obtainMessage();
                    message.what = 6;
                    message.obj = itemInfo;
                    handler.sendMessage(message);
                    Toast.makeText(context, R.string.file_deleted, Toast.LENGTH_LONG).show();
                    AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("UninstallClickButton", "BUTTON_CLICK"), "REMOVE_FILE", "", 0L);
                    // Returning here skips the failure toast below; both SD card outcomes leave
                    // the method without reaching the end of the switch.
                    return;
                }
                Toast.makeText(context, R.string.unable_to_delete_file, Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(context, R.string.could_not_perform_action, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
