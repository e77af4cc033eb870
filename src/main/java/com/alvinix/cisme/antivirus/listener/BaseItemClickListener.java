/*
 * Shared base for click listeners acting on one scanned item; each subclass constructor fills the
 * context, handler and item it uses.
 */
package com.alvinix.cisme.antivirus.listener;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

public abstract class BaseItemClickListener implements View.OnClickListener {
    protected Context context;
    protected Handler handler;
    protected ScannableItemInfo itemInfo;
}
