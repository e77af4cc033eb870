package com.alvinix.cisme.antivirus.resultview;

import android.view.View;

/**
 * Interface class creating inflated views
 */
public interface ScanResultView {
    /**
     * Each call inflates a new view whose tag is set to the item it shows.
     */
    View createView();
}
