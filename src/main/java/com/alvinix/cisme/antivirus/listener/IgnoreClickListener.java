/*
 * Puts the clicked item on the safe list, then sends the handler message 8 carrying the item, and
 * logs an analytics event.
 */
package com.alvinix.cisme.antivirus.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;

public final class IgnoreClickListener extends BaseItemClickListener {
    public IgnoreClickListener(Context context, Handler handler, ScannableItemInfo itemInfo) {
        this.handler = handler;
        this.itemInfo = itemInfo;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // ScannableItemDao.queryItems drops rows whose label is in this safe list.
        SafeListHelper.addToSafeList(this.context, this.itemInfo);
        Message message = this.handler.obtainMessage();
        message.what = 8;
        message.obj = this.itemInfo;
        this.handler.sendMessage(message);
        AnalyticsHelper.sendEvent("BUTTON_CLICK", "IGNORE_PERMANENTLY", "IgnoreClickListener", 0L);
    }
}
