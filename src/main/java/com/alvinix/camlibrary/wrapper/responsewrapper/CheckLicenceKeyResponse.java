/*
 * Reads the reply to a licence-key check and decides whether the key may be used. The constructor
 * pulls the validity flags, subscription, product, date window and email from the parsed document,
 * and keeps the caller's email beside the server's. validate applies its checks in a fixed order
 * and throws the first exception that applies. It returns true only when every check passes.
 */
package com.alvinix.camlibrary.wrapper.responsewrapper;

import android.text.TextUtils;

import com.alvinix.camlibrary.CamInitializer;
import com.alvinix.camlibrary.ResponseStatus;
import com.alvinix.camlibrary.exception.CriticalLicenseException;
import com.alvinix.camlibrary.exception.LicenceExpiredException;
import com.alvinix.camlibrary.exception.LicenceInvalidException;
import com.alvinix.camlibrary.exception.LicenceKeyNotCorrespondProductIdException;
import com.alvinix.camlibrary.exception.LicenseError;
import com.alvinix.camlibrary.exception.SignupApiError;
import com.alvinix.camlibrary.exception.SoftLicenseException;
import com.alvinix.camlibrary.util.DateUtil;

import java.util.Date;

public class CheckLicenceKeyResponse extends AbstractResponse {

	private boolean valid;
	private String subscriptionId;
	private String dateFrom;
	private String dateTo;
	private String productId;
	private String checkCode;
	private String enteredEmail;
	private String email;
	private boolean userInfoExists;
	private boolean halted;

	/**
	 * Fields are read only for a parsed reply that did not fail; otherwise the flags stay false
	 * and the strings stay null.
	 */
	public CheckLicenceKeyResponse(String responseContent, String email) {
		super(responseContent);

		if (this.xpath != null && this.getResponseStatus() != ResponseStatus.Failed) {
			// Boolean.valueOf is true only for the text "true" in any letter case, so a missing
			// flag or a value such as "yes" reads as false.
			userInfoExists = Boolean.valueOf(xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/UserInfoExists"));
			valid = Boolean.valueOf(xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/Valid"));
			halted = Boolean.valueOf(xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/IsHalted"));
			checkCode = xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/Checkcode");
			subscriptionId = xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/SubscriptionId");
			productId = xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/ProductIdentifier");
			dateFrom = xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/ExpirationDate/DateFrom");
			dateTo = xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/ExpirationDate/DateTo");
			this.email = xpath.evaluateXPathString(
					"/CheckLicenseKeyResponse/Data/Email");
			this.enteredEmail = email;
		}
	}

	public String getCheckCode() {
		return checkCode;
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

	public String getProductId() {
		return productId;
	}

	/**
	 * Parses the Checkcode value, the same element the base class reads into serverTime.
	 */
	public Date getServerDateAsDate() {
		return DateUtil.convertDate(checkCode);
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public boolean isHalted() {
		return halted;
	}

	public boolean isUserInfoExists() {
		return userInfoExists;
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public boolean validate() throws CriticalLicenseException,
			LicenceExpiredException, LicenceInvalidException,
			LicenceKeyNotCorrespondProductIdException, SoftLicenseException {

		this.verifyResponse();

		if ( isHalted() || !isValid())
			throw new LicenceInvalidException(LicenseError.LicenseInvalid);

		// The key must belong either to the configured product or to its free product.
		if (!productId.equals(CamInitializer.getInstance().getProductId()) &&
				!productId.equals(CamInitializer.getInstance().getFreeProductId()))
			throw new LicenceKeyNotCorrespondProductIdException(
					SignupApiError.LicenseKeyNotCorrespondsToProduct);

		// The date window is checked only when the reply names a subscription.
		if (subscriptionId != null) {
			Date serverTime = this.getServerDateAsDate();
			Date dateFrom = this.getDateFromAsDate();
			Date dateTo = this.getDateToAsDate();
			if ((serverTime == null || dateFrom == null || dateTo == null))
				throw new LicenceExpiredException();
			// The window is half-open: a server time equal to dateFrom passes, but one equal to
			// dateTo counts as expired. Any date that converts to null is also treated as expired.
			if (serverTime.getTime() >= dateTo.getTime() || serverTime.getTime() < dateFrom.getTime()) {
				throw new LicenceExpiredException();
			}
		}

		// Emails are compared only when both the server and the caller supplied one. The
		// comparison is exact, so a difference in letter case fails.
		if (!TextUtils.isEmpty(this.email) && !TextUtils.isEmpty(this.enteredEmail)) {
			if (!this.email.equals(this.enteredEmail)) {
				throw new LicenceInvalidException(SignupApiError.AuthorizationError);
			}
		}

		return true;
	}
}
