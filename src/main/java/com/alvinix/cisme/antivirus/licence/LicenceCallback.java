package com.alvinix.cisme.antivirus.licence;

import com.alvinix.camlibrary.UserLicence;

/**
 * Outcomes of a licence check (LicenceChecker).
 */
public interface LicenceCallback {

    /**
     * The licence is valid; userLicence is the licence as stored on the device.
     */
    void onLicenceValid(UserLicence userLicence);

    /**
     * Called for a stored licence past its expiry or with unreadable dates, or when the server's
     * reply says expired.
     */
    void onLicenceExpired();

    /**
     * The key was refused, or no intact licence is stored.
     */
    void onError();

    /**
     * A licence is stored, but the user changed the device date, so it can't be trusted offline.
     */
    void onAlreadyLicensed();

    /**
     * The device is offline, so the licence could not be checked online.
     */
    void onNoLicence();
}
