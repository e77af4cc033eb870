package com.alvinix.cisme.antivirus.notifier;

import android.content.Context;

/**
 * Records a quick scan (type 12, cancelled 102).
 */
public class RiskNotifier extends ResultStore {

    public RiskNotifier(Context context) {
        super(context, 12);
    }
}
