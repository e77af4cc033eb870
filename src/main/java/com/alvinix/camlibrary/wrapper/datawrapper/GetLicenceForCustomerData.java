/*
 * Holds the inputs for a customer licence lookup and renders them, including the email, into the
 * XML fragment that is signed and sent. createRequest builds a GetLicenceForCustomerRequest.
 */
package com.alvinix.camlibrary.wrapper.datawrapper;

import com.alvinix.camlibrary.wrapper.requestwrapper.AbstractRequest;
import com.alvinix.camlibrary.wrapper.requestwrapper.GetLicenceForCustomerRequest;

public class GetLicenceForCustomerData extends AbstractRequestData {
    
    private String normalizedDataContent = "<Data><WebApiLogin>%s</WebApiLogin>"
        + "<LicenseKey>%s</LicenseKey>"
        + "<MachineCode>%s</MachineCode>"
        + "<CheckMachineCodes>%s</CheckMachineCodes>"
        + "<User><Email>%s</Email></User></Data>";
    
    /**
     * Despite its name, this holds the checkMachineCodes flag; the machine code string is stored
     * in machineKey.
     */
    private boolean machineCode;
    
    public GetLicenceForCustomerData(String licenceKey, String machineCode, String wepApiLogin, String secretPhrase, boolean checkMachineCodes, String email) {
        super(wepApiLogin, secretPhrase);
        this.licenceKey = (licenceKey == null) ? "" : licenceKey;
        this.machineCode = checkMachineCodes;
        this.machineKey = (machineCode == null) ? "" : machineCode;
        this.email = (email == null) ? "" : email;
    }

    @Override
    public String getNormalizedData() {
        // Slots are filled in template order: login, key, machine code, the flag as
        // "true"/"false", then email. A null email was turned into an empty string, so it renders
        // as an empty Email element.
        return String.format(normalizedDataContent, webApiLogin, licenceKey, machineKey,
            machineCode, email);
    }

    @Override
    public AbstractRequest createRequest() {
        return new GetLicenceForCustomerRequest(this);
    }
}
