/*
 * List row for a contact with a display name and a phone number; two contacts are equal when
 * PhoneNumberUtils.compare matches their normalized numbers.
 */
package com.alvinix.cisme.antivirus.model;

import android.telephony.PhoneNumberUtils;

import com.alvinix.cisme.antivirus.uilib.list.ListItem;

public final class PhoneContact extends ListItem {
    private String rawNumber;
    public String displayName;
    public String normalizedNumber;

    public PhoneContact(String rawNumber, String displayName, String normalizedNumber) {
        this.rawNumber = rawNumber;
        this.displayName = displayName;
        this.normalizedNumber = normalizedNumber;
    }

    /**
     * Maps a null name to an empty string.
     */
    public final String getDisplayName() {
        return displayName != null ? displayName : "";
    }

    /**
     * Maps a null number to an empty string.
     */
    public final String getNormalizedNumber() {
        return normalizedNumber != null ? normalizedNumber : "";
    }

    @Override
    public final boolean equals(Object other) {
        if (other != null && other instanceof PhoneContact) {
            // Only the numbers are compared; names and the raw number play no part.
            return PhoneNumberUtils.compare(((PhoneContact) other).getNormalizedNumber(), this.normalizedNumber);
        }
        return false;
    }
}
