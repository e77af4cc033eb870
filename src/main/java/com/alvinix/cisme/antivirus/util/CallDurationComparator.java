package com.alvinix.cisme.antivirus.util;

import android.util.Log;

import com.alvinix.cisme.antivirus.model.FileItem;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;

import java.util.Comparator;

/**
 * Sorts FileItems by size in descending order; for call history that field holds the call date.
 */
public class CallDurationComparator implements Comparator {

    private final String TAG = CallDurationComparator.class.getSimpleName();

    public CallDurationComparator() {
    }

    private int compareByDuration(ListItem o1, ListItem o2) {
        int result = 0;
        try {
            FileItem obj1 = (FileItem)o1;
            FileItem obj2 = (FileItem)o2;
            Long durationDst = obj1.size;
            Long durationToCompare = obj2.size;
            result = durationToCompare.compareTo(durationDst);
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        }

        return result;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDuration((ListItem)o1, (ListItem)o2);
    }
}
