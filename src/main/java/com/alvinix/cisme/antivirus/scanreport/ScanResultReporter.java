/*
 * Base for reporters that pick a table name in report and pass it to send, which writes only items
 * whose isClean returns false.
 */
package com.alvinix.cisme.antivirus.scanreport;

import android.content.Context;

import com.alvinix.cisme.antivirus.database.ScannableItemDao;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;

/**
 * Class responsible for saving scan results
 * that are not clean.
 */
public abstract class ScanResultReporter {

    protected Context context;

    public ScanResultReporter(Context context) {
        this.context = context;
    }

    protected final void send(String tableName, ScannableItemInfo classified) {
        if (!classified.isClean()) {
            // A new DAO is created for each saved item using the stored context.
            ScannableItemDao dao = new ScannableItemDao(context);
            dao.insertItem(tableName, classified);
        }
    }

    public abstract void report(ScannableItemInfo info);

}
