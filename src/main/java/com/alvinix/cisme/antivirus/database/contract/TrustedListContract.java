/*
 * Gives the content URI of the trusted-list provider, which SafeListHelper queries, inserts into
 * and deletes from.
 */
package com.alvinix.cisme.antivirus.database.contract;

import android.net.Uri;
import android.provider.BaseColumns;

public final class TrustedListContract {

    public static interface TrustedListColumns extends BaseColumns{
        public static final Uri CONTENT_URI = Uri.parse("content://com.mobifone.antivirus.provider.TrustedListContentProvider/trustedlist");
    }
}
