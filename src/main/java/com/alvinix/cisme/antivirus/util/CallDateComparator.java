/*
 * Sorts FileItem entries newest first by their size field, which CallLogUtil fills with the call
 * date.
 */
package com.alvinix.cisme.antivirus.util;

import android.util.Log;

import com.alvinix.cisme.antivirus.model.FileItem;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;

import java.util.Comparator;

public class CallDateComparator implements Comparator {

    private final String TAG = CallDateComparator.class.getSimpleName();

    public CallDateComparator() {
    }

    private int compareByDate(ListItem o1, ListItem o2) {
        int result = 0;
        try {
            FileItem obj1 = (FileItem)o1;
            FileItem obj2 = (FileItem)o2;
            Long date = obj1.size;
            Long dateToCompare = obj2.size;
            // Comparing the second item to the first gives descending order, e.g. dates 100 and
            // 200 return 1, so 200 sorts first. A ListItem that is not a FileItem is logged and
            // the pair counts as equal.
            result = dateToCompare.compareTo(date);
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        }

        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDate((ListItem)o1, (ListItem)o2);
    }
}
