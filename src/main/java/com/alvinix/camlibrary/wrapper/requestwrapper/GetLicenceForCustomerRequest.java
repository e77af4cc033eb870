/*
 * Binds customer licence-lookup data to its service path and root element name, and turns the raw
 * reply text into a GetLicenceForCustomerResponse.
 */
package com.alvinix.camlibrary.wrapper.requestwrapper;

import com.alvinix.camlibrary.wrapper.datawrapper.AbstractRequestData;
import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;
import com.alvinix.camlibrary.wrapper.responsewrapper.GetLicenceForCustomerResponse;

public class GetLicenceForCustomerRequest extends AbstractRequest {
    
    /**
     * A path only, with no scheme or host.
     */
    private String requestUrl = "/signup_service/get_license_for_customer";

    private String requestRootElementName = "GetLicenseForCustomerRequest";

    public GetLicenceForCustomerRequest(AbstractRequestData data) {
        super(data);
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getRequestRootElement() {
        // getRequestContent uses this name for both the opening and the closing tag.
        return requestRootElementName;
    }

    @Override
    public AbstractResponse getResponse(String responseStr) {
        return new GetLicenceForCustomerResponse(responseStr);
    }

}
