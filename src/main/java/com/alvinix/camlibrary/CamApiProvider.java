/*
 * Sends licence checks, licence lookups and user-detail updates to the server, and saves or
 * reloads the local licence record. Each network method takes the login, the secret phrase and,
 * for the licence check, the product ID from the CamInitializer singleton. It wraps them with the
 * caller's values in a data object, turns that into a request, and hands the request to a new
 * VolleyAdapter with the stored Context and the listener. storeLicenceInfo turns a response object
 * into a UserLicence and writes it to the licence file. retrieveLicenceInfo reads that file back.
 */
package com.alvinix.camlibrary;

import android.content.Context;

import com.alvinix.camlibrary.adapter.VolleyAdapter;
import com.alvinix.camlibrary.callback.ICamResponseListener;
import com.alvinix.camlibrary.util.DateUtil;
import com.alvinix.camlibrary.util.DeviceUtil;
import com.alvinix.camlibrary.wrapper.datawrapper.CheckLicenceKeyData;
import com.alvinix.camlibrary.wrapper.datawrapper.GetLicenceForCustomerData;
import com.alvinix.camlibrary.wrapper.datawrapper.UpdateUserDetailsData;
import com.alvinix.camlibrary.wrapper.requestwrapper.CheckLicenceKeyRequest;
import com.alvinix.camlibrary.wrapper.requestwrapper.GetLicenceForCustomerRequest;
import com.alvinix.camlibrary.wrapper.requestwrapper.UpdateUserDetailsRequest;
import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;
import com.alvinix.camlibrary.wrapper.responsewrapper.CheckLicenceKeyResponse;
import com.alvinix.camlibrary.wrapper.responsewrapper.GetLicenceForCustomerResponse;

import java.io.FileNotFoundException;
import java.util.Date;

/**
 * Facade class.
 * Do all major operations with library. Should be initialized at first.
 */
@SuppressWarnings("unused")
public class CamApiProvider {

    /**
     * Returns the single instance created when the class loads; the private constructor keeps
     * other code from making more.
     */
    public static CamApiProvider getInstance() {
        return instance;
    }

    private static CamApiProvider instance = new CamApiProvider();

    private CamApiProvider() {}

    /**
     * Check licence key for the given e-mail
     */
    public void checkLicence(String licence, String email, String checkCode, ICamResponseListener camResponseListener) {
        // All four values come from CamInitializer, so its initialize method or setters must have
        // been called first; until then each of them is null.
        Context context = CamInitializer.getInstance().getContext();
        String webApiLogin = CamInitializer.getInstance().getWebApiLogin();
        String camSecretPhrase =  CamInitializer.getInstance().getCamSecretPhrase();
        String productId = CamInitializer.getInstance().getProductId();
        // The boolean is always true here, and unlike getLicence this request also carries the
        // product ID taken from CamInitializer.
        CheckLicenceKeyData checkLicenceKeyData =
                new CheckLicenceKeyData(licence, email, webApiLogin, camSecretPhrase, productId, true, checkCode);
        // The cast assumes createRequest returns a CheckLicenceKeyRequest for this data type; any
        // other type would throw ClassCastException here.
        CheckLicenceKeyRequest checkLicenceKeyRequest = (CheckLicenceKeyRequest) checkLicenceKeyData.createRequest();
        // Nothing is returned; the caller learns the outcome only through the listener passed to
        // the adapter.
        new VolleyAdapter().sendRequest(checkLicenceKeyRequest, context, camResponseListener);
    }

    /**
     * Compare device date with server date in requiredDate
     * @param requiredDate date for comparison
     * @return true if device date and requiredDate has same day, month and year
     */
    public boolean compareServerAndDeviceDate(Date requiredDate) {
        // The device clock is read at call time, so the result depends on the device date,
        // whatever date the server sent.
        Date currentDate = new Date();
        return DateUtil.compareDays(requiredDate, currentDate);
    }

    /**
     * Get licence info for the given customer
     */
    public void getLicence(String email, String customerId, String subscriptionId, ICamResponseListener camResponseListener) {
        Context context = CamInitializer.getInstance().getContext();
        String webApiLogin = CamInitializer.getInstance().getWebApiLogin();
        String camSecretPhrase =  CamInitializer.getInstance().getCamSecretPhrase();
        GetLicenceForCustomerData getLicenceForCustomerData =
                new GetLicenceForCustomerData(email, customerId, webApiLogin, camSecretPhrase, true, subscriptionId);
        GetLicenceForCustomerRequest getLicenceForCustomerRequest =
                (GetLicenceForCustomerRequest) getLicenceForCustomerData.createRequest();
        new VolleyAdapter().sendRequest(getLicenceForCustomerRequest, context, camResponseListener);
    }

    /**
     * Load user licence info previously saved in xml file
     * @return An instance of UserLicense class
     */
    public UserLicence retrieveLicenceInfo() throws FileNotFoundException {
        // Any read, decrypt or parse error reaches the caller as FileNotFoundException, but a
        // parse error caught inside readXML makes this return null instead.
        return UserLicence.load();
    }

    /**
     * Initialize UserLicence class: fill out fields for later usage
     * and save them to the licence file.
     */
    public UserLicence storeLicenceInfo(AbstractResponse response, String license) {
        // Stays null when response is null or of any other type, so nothing is written and null is
        // returned.
        UserLicence ul = null;
        // For this response the licence key comes from the server, the license argument is
        // ignored, and the server date fills the serverDate slot.
        if (response instanceof GetLicenceForCustomerResponse) {
            GetLicenceForCustomerResponse resposnseTyped = (GetLicenceForCustomerResponse)response;
            ul = UserLicence.initializeInstance(
                    resposnseTyped.getLicenceKey(),
                    resposnseTyped.getDateFrom(),
                    resposnseTyped.getDateTo(),
                    resposnseTyped.getServerDate(),
                    resposnseTyped.getEmail(),
                    DeviceUtil.getMachineKey(resposnseTyped.getEmail()),
                    resposnseTyped.getSubscriptionId(),
                    resposnseTyped.getProductId());
        } else if (response instanceof CheckLicenceKeyResponse) {
            // Here the key comes from the license argument, and the returned check code goes into
            // the serverDate slot, which is written under the Checkcode tag.
            CheckLicenceKeyResponse responseTyped = (CheckLicenceKeyResponse)response;
            ul = UserLicence.initializeInstance(
                    license,
                    responseTyped.getDateFrom(),
                    responseTyped.getDateTo(),
                    responseTyped.getCheckCode(),
                    responseTyped.getEmail(),
                    DeviceUtil.getMachineKey(responseTyped.getEmail()),
                    responseTyped.getSubscriptionId(),
                    responseTyped.getProductId());
        }

        if (ul != null) {
            // The write uses the Context held by CamInitializer; serializeToXML throws a
            // RuntimeException if it fails.
            ul.serializeToXML(CamInitializer.getInstance().getContext());
        }

        return ul;
    }

    /**
     * Update user details
     */
    public void updateUserDetails(String email, String firstName, String surname, ICamResponseListener camResponseListener) {
        // Same setup as checkLicence but without the product ID, and again the listener is the
        // only path back to the caller.
        Context context = CamInitializer.getInstance().getContext();
        String webApiLogin = CamInitializer.getInstance().getWebApiLogin();
        String camSecretPhrase =  CamInitializer.getInstance().getCamSecretPhrase();
        UpdateUserDetailsData updateUserDetailsData =
                new UpdateUserDetailsData(email, firstName, surname, webApiLogin, camSecretPhrase);
        UpdateUserDetailsRequest request = (UpdateUserDetailsRequest) updateUserDetailsData.createRequest();
        new VolleyAdapter().sendRequest(request, context, camResponseListener);
    }
}
