package com.alvinix.cisme.antivirus.licence;

import android.content.Context;

import com.alvinix.camlibrary.CamApiProvider;
import com.alvinix.camlibrary.UserLicence;
import com.alvinix.camlibrary.callback.ICamResponseListener;
import com.alvinix.camlibrary.exception.CesmLicenseException;
import com.alvinix.camlibrary.exception.LicenceExpiredException;
import com.alvinix.camlibrary.exception.SoftLicenseException;
import com.alvinix.camlibrary.util.DeviceUtil;
import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;
import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.util.ConnectionChecker;
/**
 * Checks the user's licence, online with the licence server through camlibrary, or offline against
 * the licence camlibrary stored after the last valid online check. Each check ends in exactly one
 * callback.
 */
public class LicenceChecker implements ICamResponseListener {

    private Context context;
    private LicenceCallback licenceCallback;
    private NetworkCallback networkCallback;
    /**
     * The key of the check in flight. onSuccess stores the reply under it, so a second
     * checkLicence before the reply arrives replaces it.
     */
    private String licenceKey;

    public LicenceChecker(Context context, LicenceCallback licenceCallback, NetworkCallback networkCallback) {
        this.context = context;
        this.licenceCallback = licenceCallback;
        this.networkCallback = networkCallback;
    }

    /**
     * Checks the key for the email online; null, null checks the stored licence's key and email.
     * A valid key's licence is stored.
     */
    public void checkLicence(String key, String email) {
        // Only when both are null is the stored licence reused. If just one is null, it goes to
        // the server as null.
        if (key == null && email == null) {
            UserLicence storedLicence = loadStoredLicence();
            // Without an intact stored licence there is nothing to recheck, so this ends in
            // onError before any network test.
            if (storedLicence == null) {
                licenceCallback.onError();
                return;
            }
            key = storedLicence.licenceKey;
            email = storedLicence.email;
        }
        // Being offline ends in onNoLicence here. The stored licence is checked offline only by
        // checkStoredLicence.
        if (!ConnectionChecker.isConnected(context)) {
            licenceCallback.onNoLicence();
            return;
        }
        licenceKey = key;
        // CamApiProvider hands its 2nd and 3rd arguments to CheckLicenceKeyData's machine code and
        // email (the email the reply's must match).
        CamApiProvider.getInstance().checkLicence(key, DeviceUtil.getMachineKey(email), email, this);
    }

    /**
     * Checks the stored licence on the device alone: it must be intact and unexpired, and the date
     * must not have been changed by the user since the last valid online check.
     */
    public void checkStoredLicence() {
        // The date test comes before the expiry test, so a changed date gives onAlreadyLicensed
        // even for an expired licence.
        UserLicence storedLicence = loadStoredLicence();
        if (storedLicence == null) {
            licenceCallback.onError();
        } else if (AppPreferences.getInstance(context).isDateChangedByUser()) {
            licenceCallback.onAlreadyLicensed();
        } else if (isExpired(storedLicence)) {
            licenceCallback.onLicenceExpired();
        } else {
            licenceCallback.onLicenceValid(storedLicence);
        }
    }

    /**
     * The stored licence, or null when there is none or it is unreadable or altered.
     */
    private static UserLicence loadStoredLicence() {
        try {
            UserLicence storedLicence = CamApiProvider.getInstance().retrieveLicenceInfo();
            // A licence that fails its hash check is treated like no licence at all.
            return storedLicence != null && storedLicence.validateDataToHash() ? storedLicence : null;
        } catch (Exception e) {
            // FileNotFoundException, or validateDataToHash's missing hash
            return null;
        }
    }

    /**
     * Unreadable dates count as expired.
     */
    private static boolean isExpired(UserLicence licence) {
        try {
            return licence.isExpired();
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * Only a reply that passes validate clears the date flag and is stored. Each failure ends in
     * exactly one callback and stores nothing.
     */
    @Override
    public void onSuccess(AbstractResponse response) {
        try {
            response.validate();
        } catch (LicenceExpiredException e) {
            licenceCallback.onLicenceExpired();
            return;
        } catch (SoftLicenseException e) {
            // The reply could not be read
            networkCallback.onUnexpectedError();
            return;
        } catch (CesmLicenseException e) {
            // Refused, halted or another product's key, or an error reply of the server
            licenceCallback.onError();
            return;
        }
        // The server's dates decided, so a date the user changed no longer matters.
        AppPreferences.getInstance(context).setDateChangedByUser(false);
        // onLicenceValid gets the licence that storeLicenceInfo returns, stored under the key of
        // the latest checkLicence.
        licenceCallback.onLicenceValid(CamApiProvider.getInstance().storeLicenceInfo(response, licenceKey));
    }

    /**
     * errorMessage is dropped because NetworkCallback has no argument for it.
     */
    @Override
    public void onUnexpectedError(String errorMessage) {
        networkCallback.onUnexpectedError();
    }

    @Override
    public void onTimeoutError() {
        networkCallback.onTimeoutError();
    }

    @Override
    public void onServerError() {
        networkCallback.onServerError();
    }

    @Override
    public void onNoConnectionError() {
        networkCallback.onNoConnectionError();
    }
}
