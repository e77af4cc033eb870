/*
 * Wraps a data object into a complete XML request. Subclasses supply the root element name, the
 * service path and the reply parser. getRequestContent places the data fragment and its
 * fingerprint under that root.
 */
package com.alvinix.camlibrary.wrapper.requestwrapper;

import com.alvinix.camlibrary.wrapper.datawrapper.AbstractRequestData;
import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;

public abstract class AbstractRequest{

    protected String xmlBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><%s>" 
        + "%s"
        + "<Fingerprint>%s</Fingerprint>"
        + "</%s>";
    
    protected AbstractRequestData data;
    
    public AbstractRequest(AbstractRequestData data) {
        this.data = data;
    }
    
    public String getRequestContent() {
        // The root name fills both the first and the last slot, so the opening and closing tags
        // match. For example, root R, fragment D and fingerprint F produce the XML declaration,
        // then R wrapping D followed by a Fingerprint element holding F.
        String requestBody = String.format(xmlBody, getRequestRootElement(), data.getNormalizedData(), data.getFingerprint(), getRequestRootElement());
        
        return requestBody;
    }
    
    public abstract String getRequestUrl();
    
    public abstract String getRequestRootElement(); 
    
    public abstract AbstractResponse getResponse(String responseStr);
}
