/*
 * Holds a licence key, subscription ID and email for a user-details update. It renders them into
 * the signed XML fragment, and createRequest builds an UpdateUserDetailsRequest.
 */
package com.alvinix.camlibrary.wrapper.datawrapper;

import com.alvinix.camlibrary.wrapper.requestwrapper.AbstractRequest;
import com.alvinix.camlibrary.wrapper.requestwrapper.UpdateUserDetailsRequest;

public class UpdateUserDetailsData extends AbstractRequestData {
    
    private String normalizedDataContent = "<Data><WebApiLogin>%s</WebApiLogin>"
        + "<LicenseKey>%s</LicenseKey>"
        + "<SubscriptionID>%s</SubscriptionID>"
        + "<User><Email>%s</Email></User></Data>";
    
    public UpdateUserDetailsData(String licenceKey, String subscriptionId, String email, String webApiLogin, String secretPhrase) {
        super(webApiLogin, secretPhrase);
        this.licenceKey = (licenceKey == null) ? "" : licenceKey;
        // Null fields become empty strings. For example, a null subscriptionId yields an empty
        // SubscriptionID element rather than the text null.
        this.subscriptionId = (subscriptionId == null) ? "" : subscriptionId;
        this.email = (email == null) ? "" : email;
    }
    
    @Override
    public String getNormalizedData() {
        // Arguments follow the template order: login, key, subscription ID, then the email nested
        // inside the User element.
        return String.format(normalizedDataContent, webApiLogin, licenceKey,
            subscriptionId, email);
    }

    @Override
    public AbstractRequest createRequest() {
        return new UpdateUserDetailsRequest(this);
    }
}
