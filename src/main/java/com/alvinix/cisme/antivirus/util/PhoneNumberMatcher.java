package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.alvinix.cisme.antivirus.db.util.BlockListHelper;
import com.alvinix.cisme.antivirus.model.LogEntryItem;
import com.alvinix.cisme.antivirus.uilib.list.ListItem;

import java.util.List;

public final class PhoneNumberMatcher
{

    /**
     * Strips out all the whitespace characters from the phone number. This is
     * done to compare the phone number between blocked numbers and incoming
     * calls
     * 
     * @param inputNumber
     *            the number to strip, may be null or empty
     * @return the number without whitespace, or the input itself when it is
     *         null or empty
     */
    public static String stripWhitespace(String inputNumber)
    {
        // Null or empty input is returned unchanged. For example, "555 12 34" gives "5551234".
        String retNumber = inputNumber;
        if (!TextUtils.isEmpty(inputNumber)) {
            retNumber = inputNumber.replaceAll("\\s+", "");
        }
        return retNumber;
    }

    /**
     * Determines if a number is blocked.
     * 
     * @param context
     *            context of use
     * @param phoneNumber
     *            number to be checked
     * @return true when the number should be blocked
     */
    public static boolean isNumberBlocked(final Context context, final String phoneNumber)
    {
        // Entries of type 1 hold the blocked numbers in their message field.
        List<ListItem> numbers = BlockListHelper.getBlockedItems(context, 1);
        if (numbers == null) {
            // No stored list means no number is treated as blocked.
            return false;
        }

        boolean number_match = false;
        // Instead of looking for match in DB for querying we get all the phone
        // numbers and use the API to match
        for (int i = 0; i < numbers.size(); i++) {
            // Only the stored number is stripped. PhoneNumberUtils.compare handles the incoming
            // number's formatting. The loop stops at the first match.
            if (PhoneNumberUtils.compare(phoneNumber, stripWhitespace(((LogEntryItem) numbers.get(i)).message))) {
                number_match = true;
                break;
            }
        }

        return number_match;
    }
}
