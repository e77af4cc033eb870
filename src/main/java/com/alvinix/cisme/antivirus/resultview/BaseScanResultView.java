/*
 * Holds the context, scanned item and three click listeners that each concrete result view reads
 * in createView. The constructor is package-private, so only classes in this package can extend
 * it. Any listener may be null, and each subclass decides which listeners it uses.
 */
package com.alvinix.cisme.antivirus.resultview;

import android.content.Context;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.listener.FixItemClickListener;
import com.alvinix.cisme.antivirus.listener.IgnoreClickListener;
import com.alvinix.cisme.antivirus.listener.UninstallClickListener;

public abstract class BaseScanResultView implements ScanResultView {


    protected Context context;
    protected ScannableItemInfo item;
    protected FixItemClickListener itemClickListener;
    protected UninstallClickListener uninstallListener;
    protected IgnoreClickListener ignoreListener;

    BaseScanResultView(Context context,
                       ScannableItemInfo item,
                       FixItemClickListener itemClickListener,
                       UninstallClickListener uninstallClickListener,
                       IgnoreClickListener ignoreClickListener)
    {
        this.context = context;
        this.item = item;
        this.itemClickListener = itemClickListener;
        this.uninstallListener = uninstallClickListener;
        this.ignoreListener = ignoreClickListener;
    }
}
