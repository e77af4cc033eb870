/*
 * Wraps an XML server reply and sorts it into success or failure as it is built. The constructor
 * parses the text once into an XPathEvaluator that subclasses reuse for their own fields. It then
 * sets a status, and on failure it gathers the code, message and description entries into an
 * ErrorResponse. Each subclass here starts validate by calling verifyResponse, which turns a
 * failed reply into a licence exception before the subclass runs its own checks.
 */
package com.alvinix.camlibrary.wrapper.responsewrapper;

import com.alvinix.camlibrary.ErrorResponse;
import com.alvinix.camlibrary.ResponseStatus;
import com.alvinix.camlibrary.exception.CamServerException;
import com.alvinix.camlibrary.exception.CriticalLicenseException;
import com.alvinix.camlibrary.exception.LicenceExpiredException;
import com.alvinix.camlibrary.exception.LicenceInvalidException;
import com.alvinix.camlibrary.exception.LicenceKeyNotCorrespondProductIdException;
import com.alvinix.camlibrary.exception.LicenseError;
import com.alvinix.camlibrary.exception.SignupApiError;
import com.alvinix.camlibrary.exception.SoftLicenseException;
import com.alvinix.camlibrary.util.DateUtil;
import com.alvinix.camlibrary.util.XPathEvaluator;

import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractResponse {

	protected String responseContent;
	protected XPathEvaluator xpath;
	protected ResponseStatus responseStatus;
	protected Date serverTime;
	protected ErrorResponse errorResponse;

	public AbstractResponse(String responseContent) {
		this.responseContent = responseContent;
		try {
			this.xpath = new XPathEvaluator(responseContent);
			// A Checkcode under an ErrorResponse root is what marks the reply as failed; a null
			// result here means success.
			String errorString = xpath.evaluateXPathString(
					"/ErrorResponse/Data/Checkcode");
			if(errorString == null) {
				this.responseStatus = ResponseStatus.Success;

				// On success the Checkcode under whatever root element is present carries the
				// server time.
				String serverTimeString = xpath.evaluateXPathString(
						"/*/Data/Checkcode");
				serverTime = DateUtil.convertDate(serverTimeString);
			} else {
				this.responseStatus = ResponseStatus.Failed;

				errorResponse = new ErrorResponse();

				// A missing or non-numeric Code makes valueOf throw, so the status stays Failed
				// and the message and description are skipped.
				int code = Integer.valueOf(xpath.evaluateXPathString(
						"/ErrorResponse/Data/Code"));
				errorResponse.setCode(code);
				errorResponse.setMessage(xpath.evaluateXPathString(
						"/ErrorResponse/Data/Message"));
				Node descNode = xpath.evaluateXPath("/ErrorResponse/Data/Description").item(0);
				if(descNode != null && descNode.hasChildNodes()) {
					NodeList descNodeList = descNode.getChildNodes();
					// Only element children become entries, so text and whitespace nodes are
					// skipped. Each value is prefixed with its tag: <Field>abc</Field> is stored
					// under key "Field" as "Field abc".
					for(int i = 0; i < descNodeList.getLength(); i++) {
						Node node = descNodeList.item(i);
						if(node.getNodeType() == Node.ELEMENT_NODE) {
							String key = node.getNodeName();
							String value = node.getTextContent();
							value = String.format("%s %s", key, value);
							errorResponse.getDescriptionMap().put(key, value);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ErrorResponse getErrorResponse() {
		return errorResponse;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public Date getServerTime() {
		return serverTime;
	}
	
	public abstract boolean validate() throws CriticalLicenseException,
			LicenceExpiredException, LicenceInvalidException,
			LicenceKeyNotCorrespondProductIdException, SoftLicenseException;

	/**
	 * A status other than Success, including one left null by a failed parse, becomes a
	 * CriticalLicenseException that carries the classified server code. Any other exception raised
	 * here, such as from a missing ErrorResponse, becomes a SoftLicenseException marked as a
	 * communication error.
	 */
	protected void verifyResponse() throws CriticalLicenseException, 
	SoftLicenseException {
		try {
			if (getResponseStatus() != ResponseStatus.Success) {
				int signupErr = SignupApiError
						.Classify(getErrorResponse().getCode());
				throw new CamServerException(signupErr, getErrorResponse()
						.getMessage(), getErrorResponse().getDescriptionMap());
			}
		} catch (CamServerException e) {
			throw new CriticalLicenseException(e.getErrorCode(),
					e.getMessage(), e);
		} catch (Exception e) {
			throw new SoftLicenseException(LicenseError.CommunicationError,
					e.getMessage(), e);
		}
	}
}
