/*
 * Chooses a result view class for a scanned item and returns the row it inflates. System status
 * items are split by scan type: RTP, UPDATE, NEED_SCAN and SECURE_BROWSING all use
 * SystemStatusView, and SCANNED_APP_COUNT uses ScannedAppContentView. Every other source type gets
 * AppScanResultView. The three public listener fields are passed to whichever view is built, so
 * they must be set before createView for rows to respond to clicks.
 */
package com.alvinix.cisme.antivirus.resultview;

import android.content.Context;
import android.view.View;

import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.listener.FixItemClickListener;
import com.alvinix.cisme.antivirus.listener.IgnoreClickListener;
import com.alvinix.cisme.antivirus.listener.UninstallClickListener;

public final class ScanResultViewFactory {
    public FixItemClickListener itemClickListener;
    public UninstallClickListener uninstallListener;
    public IgnoreClickListener ignoreListener;

    public final View createView(Context context, ScannableItemInfo item) {
        ScanResultView view = null;
        // equals is called on sourceType, so an item must have a non-null source type.
        if (item.sourceType.equals(ItemSource.SYSTEM_STATUS_ITEM))
        {
            switch (item.scanType) {
                case RTP:
                    view = new SystemStatusView(context,
                            item,
                            itemClickListener,
                            uninstallListener,
                            ignoreListener);
                    break;
                case UPDATE:
                    view = new SystemStatusView(context,
                            item,
                            itemClickListener,
                            uninstallListener,
                            ignoreListener);
                    break;
                case NEED_SCAN:
                    view = new SystemStatusView(context,
                            item,
                            itemClickListener,
                            uninstallListener,
                            ignoreListener);
                    break;
                case SECURE_BROWSING:
                    view = new SystemStatusView(context,
                            item,
                            itemClickListener,
                            uninstallListener,
                            ignoreListener);
                    break;
                case SCANNED_APP_COUNT:
                    view = new ScannedAppContentView(context,
                            item,
                            itemClickListener,
                            uninstallListener,
                            ignoreListener);
                    break;
            }
        }
        else
        {
            view = new AppScanResultView(context,
                    item,
                    itemClickListener,
                    uninstallListener,
                    ignoreListener);
        }

        // The chosen view inflates a fresh row on each call, and the factory keeps no reference to
        // either the view object or the row.
        return view.createView();
    }
}
