/*
 * Binds user-details update data to its service path and root element name, and parses the reply
 * text into an UpdateUserDetailsResponse.
 */
package com.alvinix.camlibrary.wrapper.requestwrapper;

import com.alvinix.camlibrary.wrapper.datawrapper.AbstractRequestData;
import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;
import com.alvinix.camlibrary.wrapper.responsewrapper.UpdateUserDetailsResponse;

public class UpdateUserDetailsRequest extends AbstractRequest {
    
    /**
     * A path only, with no scheme or host.
     */
    private String requestUrl = "/signup_service/update_user_details";
    
    private String requestRootElementName = "UpdateUserDetailsRequest";
    
    public UpdateUserDetailsRequest(AbstractRequestData data) {
        super(data);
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
        // Only the reply text is passed on; unlike the licence check, no email is kept.
        return new UpdateUserDetailsResponse(responseStr);
    }

}
