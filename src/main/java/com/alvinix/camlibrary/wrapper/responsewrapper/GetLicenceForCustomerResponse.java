/*
 * Reads the reply to a customer licence lookup: key, subscription, product, date window, server
 * date and email, all under the GetLicenseForCustomerResponse root. They are read only when the
 * reply parsed and did not fail. validate first lets verifyResponse reject a failed reply, then
 * requires the server date to fall inside the licence window.
 */
package com.alvinix.camlibrary.wrapper.responsewrapper;

import com.alvinix.camlibrary.ResponseStatus;
import com.alvinix.camlibrary.exception.CriticalLicenseException;
import com.alvinix.camlibrary.exception.LicenceExpiredException;
import com.alvinix.camlibrary.exception.SoftLicenseException;
import com.alvinix.camlibrary.util.DateUtil;

import java.util.Date;

public class GetLicenceForCustomerResponse extends AbstractResponse {

	private String licenceKey;
	private String subscriptionId;
	private String productId;
	private String dateFrom;
	private String dateTo;
	private String serverDate;
	private String email;

	public GetLicenceForCustomerResponse(String responseContent) {
		super(responseContent);

		if (this.xpath != null && this.getResponseStatus() != ResponseStatus.Failed) {
			licenceKey = xpath.evaluateXPathString(
					"/GetLicenseForCustomerResponse/Data/LicenseKey");
			// The element is SubscriptionID here, unlike SubscriptionId in the licence-key check
			// reply.
			subscriptionId = xpath.evaluateXPathString(
					"/GetLicenseForCustomerResponse/Data/SubscriptionID");
			productId = xpath.evaluateXPathString(
					"/GetLicenseForCustomerResponse/Data/ProductIdentifier");
			dateFrom = xpath.evaluateXPathString(
					"/GetLicenseForCustomerResponse/Data/ExpirationDate/DateFrom");
			dateTo = xpath.evaluateXPathString(
					"/GetLicenseForCustomerResponse/Data/ExpirationDate/DateTo");
			serverDate = xpath.evaluateXPathString(
					"/GetLicenseForCustomerResponse/Data/Checkcode");
			email = xpath.evaluateXPathString(
					"/GetLicenseForCustomerResponse/Data/Email");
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

	public Date getServerDateAsDate() {
		return DateUtil.convertDate(serverDate);
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	@Override
	public boolean validate() throws CriticalLicenseException,
			LicenceExpiredException, SoftLicenseException {
		this.verifyResponse();

		// Unlike the licence-key check, the window is tested whether or not a subscription id is
		// present, so any date that converts to null fails as expired.
		Date serverTime = this.getServerDateAsDate();
		Date dateFrom = this.getDateFromAsDate();
		Date dateTo = this.getDateToAsDate();
		if (serverTime == null || dateFrom == null || dateTo == null) {
			throw new LicenceExpiredException();
		}
		// Start is inclusive and end exclusive: with dateFrom at 1000 ms and dateTo at 2000 ms, a
		// server time of 1000 passes and 2000 is expired.
		if (serverTime.getTime() >= dateTo.getTime() || serverTime.getTime() < dateFrom.getTime()) {
			throw new LicenceExpiredException();
		}
		return true;
	}
}
