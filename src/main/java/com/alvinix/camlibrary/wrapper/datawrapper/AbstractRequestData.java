/*
 * Base for the fields that are signed into each service request. Subclasses render the fields as
 * an XML fragment in getNormalizedData, and getFingerprint hashes that fragment together with
 * secretPhrase. createRequest pairs each data type with its request class.
 */
package com.alvinix.camlibrary.wrapper.datawrapper;

import com.alvinix.camlibrary.util.HashUtil;
import com.alvinix.camlibrary.wrapper.requestwrapper.AbstractRequest;

public abstract class AbstractRequestData {
    
    protected String webApiLogin;
    protected String secretPhrase;

    protected String licenceKey;
    protected String machineKey;
    protected String subscriptionId;
    protected String email;
    
    public AbstractRequestData(String webApiLogin, String secretPhrase) {
        // Null credentials become empty strings, so they format and hash as empty text rather than
        // as "null".
        this.webApiLogin = (webApiLogin == null) ? "" : webApiLogin;
        this.secretPhrase = (secretPhrase == null) ? "" : secretPhrase;
    }
    
    public abstract String getNormalizedData();
    
    public abstract AbstractRequest createRequest();
    
    public String getFingerprint() {
        // Two-stage hash: the fragment is hashed first. Then secretPhrase, a dash and that first
        // hash are hashed again with the other flag.
        String hash = HashUtil.computeHash(getNormalizedData(), false);
        
        return HashUtil.computeHash(secretPhrase + "-" + hash, true);
    }
}
