package com.alvinix.cisme.antivirus.ui.fragment.callblocking;

/**
 * Called after a number's block switch changes in the call history, so the blocked-numbers tab
 * shows the change.
 */
public final class ShieldStateRefresher {
    private ShieldStateRefresher() {
    }

    public static void refresh() {
        // While no ListRefresher instance is set, the call does nothing.
        if (CallBlockingFragment.ListRefresher.instance != null) {
            CallBlockingFragment.ListRefresher.instance.refresh();
        }
    }
}
