/*
 * Reads the system call log newest first to tell whether the latest call went unanswered, and to
 * map each phone number to its most recent call. Both methods catch any exception, log it and
 * return a fallback of false or null. Calls are stored in FileItem objects: path holds the number,
 * size the date, type the call type and hash the cached name.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Log;

import com.alvinix.cisme.antivirus.model.FileItem;

import java.util.HashMap;

public class CallLogUtil {

    private static final String TAG = CallLogUtil.class.getSimpleName();

    /**
     * True when the newest log entry is a missed call, an incoming call of zero duration, or has
     * type 5.
     */
    public static boolean wasLastCallMissed(Context context) {
        String[] projection = new String[] {CallLog.Calls.DURATION, CallLog.Calls.TYPE};
        try{
            Cursor cursor = context.getContentResolver().
                    query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
            // An empty log or a null cursor gives false.
            if (cursor != null && cursor.moveToFirst()){
                int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                // Duration is read as an int and widened, so the comparison below is against 0L.
                long duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));

                if (!cursor.isClosed())
                    cursor.close();

                // an unanswered incoming call (logged as missed), or a call of type 5 (rejected)
                return (type == CallLog.Calls.INCOMING_TYPE && duration == 0L) || type == CallLog.Calls.MISSED_TYPE || type == 5;
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        }
        return false;
    }

    public static HashMap getCallHistory(Context context) {
        String[] projection = new String[] {
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME,
                CallLog.Calls.NUMBER_PRESENTATION};

        try {
            Cursor cursor = context.getContentResolver().
                    query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE + " DESC");
            if (cursor != null) {
                // Raw map keyed by the number with whitespace stripped.
                HashMap result = new HashMap();
                if (cursor.moveToFirst()){
                    while (!cursor.isAfterLast()) {
                        String currentCallNumber = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                        // Removing whitespace makes the same number written with different spacing
                        // land on one key.
                        currentCallNumber = PhoneNumberMatcher.stripWhitespace(currentCallNumber);
                        long currentCallDate = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                        int currentCallType = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                        String currentCallName = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));

                        try {
                            String currentCallPresentation = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER_PRESENTATION));
                            // A presentation other than allowed blanks the number, so all hidden
                            // callers share the "" key. A non-numeric value throws
                            // NumberFormatException, which is logged, and the number is kept.
                            if(!TextUtils.isEmpty(currentCallPresentation) && CallLog.Calls.PRESENTATION_ALLOWED != Integer.valueOf(currentCallPresentation)){
                                currentCallNumber = "";
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getCallHistory", e);
                        }

                        FileItem currentCall = new FileItem();
                        currentCall.path = currentCallNumber;
                        currentCall.size = currentCallDate;
                        currentCall.type = currentCallType;
                        currentCall.hash = currentCallName;

                        // Rows arrive newest first, so the first entry stored for a number is its
                        // latest call, e.g. calls at 300 and 100 keep 300.
                        if (result.get(currentCallNumber) == null)
                            result.put(currentCallNumber, currentCall);
                        cursor.moveToNext();
                    }
                }
                if (!cursor.isClosed())
                    cursor.close();

                // An empty log yields an empty map; null comes only from a null cursor or an
                // exception.
                return result;
            }
        } catch(Exception e) {
            Log.e(TAG, "ERROR", e);
        }
        return null;
    }

}
