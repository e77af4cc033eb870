/*
 * Rebuilds a UserLicence from the licence XML as a SAX handler. startElement creates a fresh
 * instance when it meets the root element and records each element's name in tagName. characters
 * stores the text it receives in the field named by tagName. endElement clears tagName, so
 * whitespace between elements is not stored.
 */
package com.alvinix.camlibrary;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class XmlContentHandler extends DefaultHandler{

	private UserLicence userLicense;
	private String tagName = null;

	@Override
	public void characters (char ch[], int start, int length) {
		// tagName is null after any closing tag, so text between elements, such as the indentation
		// inside ExpirationDate, is ignored.
		if (tagName != null) {
			String val = new String(ch, start, length);
			// Names with no case here, such as the root element and ExpirationDate, store nothing.
			switch (tagName) {
				case UserLicence.TAG_LICENSE_KEY:
					userLicense.licenceKey = val;
					break;
				case UserLicence.TAG_DATE_FROM:
					userLicense.dateFrom = val;
					break;
				case UserLicence.TAG_DATE_TO:
					userLicense.dateTo = val;
					break;
				case UserLicence.TAG_CHECKCODE:
					userLicense.serverDate = val;
					break;
				case UserLicence.TAG_EMAIL:
					userLicense.email = val;
					break;
				case UserLicence.TAG_MACHINE_CODE:
					userLicense.machineKey = val;
					break;
				case UserLicence.TAG_SUBSCRIPTION_ID:
					userLicense.subscriptionId = val;
					break;
				case UserLicence.TAG_PRODUCT_IDENTIFIER:
					userLicense.productId = val;
					break;
				case UserLicence.TAG_HASH:
					userLicense.hash = val;
					break;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (localName.equals(UserLicence.TAG_USER_LICENSE)) {
			// end license node
		}
		tagName = null;
	}

	public UserLicence getUserLicence() {
		return userLicense;
	}

	@Override
	public void startDocument () {
	}

	@Override
	public void startElement (String uri, String localName, String qName, Attributes attr) {
		// Starts with every data field set to "", so a tag missing from the file leaves "", while
		// a missing Hash leaves hash null.
		if (localName.equals(UserLicence.TAG_USER_LICENSE)) {
			// create new license
			userLicense = UserLicence.initializeInstance(null, null, null, null, null, null, null, null);
		}
		tagName = localName;
	}
}
