package com.alvinix.camlibrary.callback;

import com.alvinix.camlibrary.wrapper.responsewrapper.AbstractResponse;

/**
 * This interface is the callback for the <code>sendRequest</code> method of the <code>VolleyAdapter</code> class. 
 */
public interface ICamResponseListener{
	/**
	 * The response arrives already converted by the request that was sent.
	 */
	public void onSuccess(AbstractResponse response);
	public void onUnexpectedError(String errorMessage);
	public void onTimeoutError();
	public void onServerError();
	public void onNoConnectionError();
}
