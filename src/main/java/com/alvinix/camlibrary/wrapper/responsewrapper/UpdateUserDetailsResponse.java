/*
 * Wraps the reply to a user-details update. It reads the same licence fields as the customer
 * licence lookup, but from the UpdateUserDetailsResponse root, and only when the reply parsed and
 * did not fail.
 */
package com.alvinix.camlibrary.wrapper.responsewrapper;

import com.alvinix.camlibrary.ResponseStatus;
import com.alvinix.camlibrary.exception.CriticalLicenseException;
import com.alvinix.camlibrary.exception.SoftLicenseException;
import com.alvinix.camlibrary.util.DateUtil;

import java.util.Date;

public class UpdateUserDetailsResponse extends AbstractResponse {


	private String licenceKey;
	private String subscriptionId;
	private String productId;
	private String dateFrom;
	private String dateTo;
	private String serverDate;
	private String email;

	public UpdateUserDetailsResponse(String responseContent) {
		super(responseContent);

		if (this.xpath != null && this.getResponseStatus() != ResponseStatus.Failed) {
			licenceKey = xpath.evaluateXPathString(
					"/UpdateUserDetailsResponse/Data/LicenseKey");
			subscriptionId = xpath.evaluateXPathString(
					"/UpdateUserDetailsResponse/Data/SubscriptionID");
			productId = xpath.evaluateXPathString(
					"/UpdateUserDetailsResponse/Data/ProductIdentifier");
			dateFrom = xpath.evaluateXPathString(
					"/UpdateUserDetailsResponse/Data/ExpirationDate/DateFrom");
			dateTo = xpath.evaluateXPathString(
					"/UpdateUserDetailsResponse/Data/ExpirationDate/DateTo");
			serverDate = xpath.evaluateXPathString(
					"/UpdateUserDetailsResponse/Data/Checkcode");
			email = xpath.evaluateXPathString(
					"/UpdateUserDetailsResponse/Data/Email");
		}
	}

	public String getDateFrom() {
		return dateFrom;
	}

	public Date getDateFromAsDate() {
		return DateUtil.convertDate(dateFrom);
	}

	public String getDateTo() {
		return dateTo;
	}

	public Date getDateToAsDate() {
		return DateUtil.convertDate(dateTo);
	}

	public String getEmail() {
		return email;
	}

	public String getLicenceKey() {
		return licenceKey;
	}

	public String getProductId() {
		return productId;
	}

	public String getServerDate() {
		return serverDate;
	}

	/**
	 * Parses the Checkcode text, which the base class also reads into serverTime.
	 */
	public Date getServerDateAsDate() {
		return DateUtil.convertDate(serverDate);
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	@Override
	public boolean validate() throws CriticalLicenseException, SoftLicenseException {
		this.verifyResponse();
		return true;
	}
}
