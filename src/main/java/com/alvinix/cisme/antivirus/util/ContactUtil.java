/*
 * Looks up contacts: the display name for one number, and a list of phone contacts with
 * whitespace-free numbers, leaving out numbers on the block list. getContactList reads phone rows
 * sorted by name, skips entries already in the list, then removes contacts whose number matches a
 * blocked entry.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.model.PhoneContact;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ContactUtil {

    private static final String TAG = ContactUtil.class.getSimpleName();

    public static String getContactName(Context context, String phoneNumber) {
        try {
            ContentResolver cr = context.getContentResolver();
            // Encoding keeps characters such as + or # from breaking the lookup path.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = cr.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor == null) {
                // null results from a null cursor, no matching contact, or a caught exception.
                return null;
            }

            String contactName = null;
            if (cursor.moveToFirst()) {
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }

            if (!cursor.isClosed())
                cursor.close();

            return contactName;
        } catch (Exception e) {
            Log.e(TAG, "ERROR", e);
        }

        return null;
    }

    public static List getContactList(Context context) {
        List result = new ArrayList();

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone._ID};
        // A bare column name as selection keeps only rows where that column is non-zero.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER;

        String[] selectionArgs = null;
        String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        Cursor cursor = context.getContentResolver().
                query(uri, projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop does not
            // run.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                PhoneContact phoneContact;
                // A display name equal to the number is stored as an empty name, e.g. name and
                // number both "12345" give name "".
                if (name.equals(number)) {
                    phoneContact = new PhoneContact(String.valueOf(id),
                            "",
                            PhoneNumberMatcher.stripWhitespace(number));
                } else {
                    phoneContact = new PhoneContact(String.valueOf(id),
                            name,
                            PhoneNumberMatcher.stripWhitespace(number));
                }

                // Repeats are judged by PhoneContact.equals; this linear scan makes building the
                // list quadratic in the row count.
                if (!result.contains(phoneContact)){
                    result.add(phoneContact);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        // Removes contacts whose number, without whitespace, matches a blocked number (type 1) whose
        // count is also 1.
        List blockedNumbers = BlockListHelper.getBlockedItems(context, 1);
        // A null block list leaves the contact list unfiltered.
        if (blockedNumbers != null){
            Iterator<PhoneContact> iterator = result.iterator();
            while (iterator.hasNext()) {
                PhoneContact phoneContact = iterator.next();
                LogEntryItem item = new LogEntryItem();
                item.message = PhoneNumberMatcher.stripWhitespace(phoneContact.normalizedNumber);
                item.details = phoneContact.displayName;
                item.timestamp = (new Date()).getTime();
                // count is fixed at 1, so only blocked entries whose count is 1 can match; details
                // and timestamp play no part in the comparison.
                item.count = 1;

                for (Iterator blockedIterator = blockedNumbers.iterator(); blockedIterator.hasNext();){
                    LogEntryItem logEntryItem = (LogEntryItem)blockedIterator.next();
                    if (PhoneNumberMatcher.stripWhitespace(item.message).equals(PhoneNumberMatcher.stripWhitespace(logEntryItem.message))
                            && item.count == logEntryItem.count){
                        // Removing through the iterator avoids ConcurrentModificationException;
                        // break stops at the first match.
                        iterator.remove();
                        break;
                    }
                }
            }
        }

        return result;
    }

}
