/*
 * Binds licence-check data to its service path and root element name. It keeps the email so the
 * reply object can be built with it.
 */
package com.alvinix.camlibrary.wrapper.requestwrapper;

import com.alvinix.camlibrary.wrapper.datawrapper.AbstractRequestData;
import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;
import com.alvinix.camlibrary.wrapper.responsewrapper.CheckLicenceKeyResponse;

public class CheckLicenceKeyRequest extends AbstractRequest{
    
    /**
     * A path only, with no scheme or host.
     */
    private String requestUrl = "/signup_service/check_license_key";
    
    private String requestRootElementName = "CheckLicenseKeyRequest";
    private String email; 

    public CheckLicenceKeyRequest(AbstractRequestData data, String email) {
        super(data);
        // Stored as given. When the request is created through CheckLicenceKeyData, a null email
        // has already become an empty string.
        this.email = email;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getRequestRootElement() {
        return requestRootElementName;
    }

    @Override
    public AbstractResponse getResponse(String responseStr) {
        // The stored email goes to the reply object together with the raw reply text.
        return new CheckLicenceKeyResponse(responseStr, email);
    }

}
