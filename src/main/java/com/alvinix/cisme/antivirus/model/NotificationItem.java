/*
 * List row for a notification whose title is derived from its numeric category through string
 * resources. getTitle resolves the title once, caches it in the private field and returns the
 * cached value on later calls; toString reports whatever is cached at that moment.
 */
package com.alvinix.cisme.antivirus.model;

import android.content.Context;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;
import com.mobifone.antivirus.R;

public class NotificationItem extends ListItem {
    private static final String TAG = NotificationItem.class.getSimpleName();

    public int category;
    public String summary;
    public long timestamp;
    public int priority = -1;

    /**
     * Null until getTitle finds a match for the category, so toString prints null for the title
     * before then.
     */
    private String title = null;

    /**
     * The cache ignores later changes: once a title is stored, changing category or passing a
     * context with another locale still returns the first title.
     */
    public final String getTitle(Context context) {
        if (title != null) {
            return title;
        }
        // Codes above 100 are the cancelled variants of the scan codes: 11 gives the full-scan
        // title, a space and the completed text, while 101 gives the same title followed by the
        // cancelled text. A category with no case leaves title null, so null is returned and the
        // lookup runs again on the next call.
        switch (category) {
        case 4: // database update
            title = context.getResources().getString(R.string.title_update_db);
            break;
        case 5: // app uninstalled
            title = context.getResources().getString(R.string.title_uninstalled);
            break;
        case 6: // app added to safe list
            title = context.getResources().getString(R.string.title_added_safe_list);
            break;
        case 7: // auto update
            title = context.getResources().getString(R.string.auto_update);
            break;
        case 11: // full scan completed
            title = context.getResources().getString(R.string.title_full_scan) + " " + context.getString(R.string.scan_log_scan_title_completed);
            break;
        case 101: // full scan cancelled
            title = context.getResources().getString(R.string.title_full_scan) + " " + context.getString(R.string.scan_log_scan_title_cancelled);
            break;
        case 12: // quick scan completed
            title = context.getResources().getString(R.string.title_quick_scan) + " " + context.getString(R.string.scan_log_scan_title_completed);
            break;
        case 102: // quick scan cancelled
            title = context.getResources().getString(R.string.title_quick_scan) + " " + context.getString(R.string.scan_log_scan_title_cancelled);
            break;
        case 13: // real-time protection scan
            title = context.getResources().getString(R.string.title_rtp_scan);
            break;
        case 14: // cloud scan completed
            title = context.getResources().getString(R.string.title_cloud_scan) + " " + context.getString(R.string.scan_log_scan_title_completed);
            break;
        case 104: // cloud scan cancelled
            title = context.getResources().getString(R.string.title_cloud_scan) + " " + context.getString(R.string.scan_log_scan_title_cancelled);
            break;
        case 15: // real-time protection file scan
            title = context.getResources().getString(R.string.title_rtp_scan_file);
            break;
        case 16: // secure browsing
            title = context.getResources().getString(R.string.secure_browsing_title);
            break;
        case 17: // call blocking
            title = context.getResources().getString(R.string.call_blocking_notification_settings_item_name);
            break;
        }
        return title;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Emits JSON-style text with the cached title, the summary and the raw timestamp number
        // written inside quotes.
        sb.append("{\"mTitle\": \"").append(title).append("\", ");
        sb.append("\"mSummary\": \"").append(summary).append("\", ");
        sb.append("\"mDate\": \"").append(timestamp).append("\"}");
        return sb.toString();
    }
}
