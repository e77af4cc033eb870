package com.alvinix.cisme.antivirus.progress;

/**
 * Host of the scan progress screen, told when the scan has ended, with the reason it ended
 * (1 cancelled, 2 completed).
 */
public interface ProgressListener {

    /**
     * state carries the same reason codes the result notifiers get.
     */
    void onProgress(int state);
}
