/*
 * Holds the inputs for a licence check and renders them into the fixed XML fragment that is signed
 * and sent. createRequest builds a CheckLicenceKeyRequest that carries the email for the reply.
 */
package com.alvinix.camlibrary.wrapper.datawrapper;

import com.alvinix.camlibrary.wrapper.requestwrapper.AbstractRequest;
import com.alvinix.camlibrary.wrapper.requestwrapper.CheckLicenceKeyRequest;

public class CheckLicenceKeyData extends AbstractRequestData{

    /**
     * RemoteIP is always sent empty. getNormalizedData fills the five %s slots in order.
     */
    private String normalizedDataContent = "<Data><WebApiLogin>%s</WebApiLogin><LicenseKey>%s</LicenseKey><RemoteIP></RemoteIP><ProductIdentifier>%s</ProductIdentifier><MachineCode>%s</MachineCode><CheckMachineCodes>%s</CheckMachineCodes></Data>";
    
    private String productId;
    /**
     * Despite its name, this holds the checkMachineCodes flag; the machine code itself is stored
     * in machineKey.
     */
    private boolean machineCode;
    
    public CheckLicenceKeyData(String licenceKey, String machineCode, String wepApiLogin, String secretPhrase, String productId, boolean checkMachineCodes, String email) {
        super(wepApiLogin, secretPhrase);
        this.licenceKey = (licenceKey == null) ? "" : licenceKey;
        this.productId = (productId == null) ? "" : productId;
        this.machineCode = checkMachineCodes;
        this.machineKey = (machineCode == null) ? "" : machineCode;
        this.email = (email == null) ? "" : email;
    }

    @Override
    public String getNormalizedData() {
        // The flag prints as "true" or "false". For example, login L, key K, product P, machine M
        // and flag true give the ProductIdentifier element P, the MachineCode element M and the
        // CheckMachineCodes element true. Email is left out of the signed fragment.
        return String.format(normalizedDataContent, webApiLogin, licenceKey, productId, machineKey, machineCode);
    }

    @Override
    public AbstractRequest createRequest() {
        return new CheckLicenceKeyRequest(this, email);
    }
}
