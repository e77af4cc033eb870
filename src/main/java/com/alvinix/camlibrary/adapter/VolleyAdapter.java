/*
 * Sends one request through a ConnectionAdapter and passes the outcome to a caller's
 * ICamResponseListener. sendRequest stores the request and listener, then posts the request
 * content to a URL made of a base from the cam.url system property (or a built-in default) plus
 * the request's path. The connection layer calls back into this object, and each callback forwards
 * to the stored listener. Both fields are set by sendRequest and replaced by each later call.
 */
package com.alvinix.camlibrary.adapter;

import android.content.Context;

import com.alvinix.camlibrary.callback.ICamResponseListener;
import com.alvinix.camlibrary.volley.ConnectionAdapter;
import com.alvinix.camlibrary.volley.IErrorListener;
import com.alvinix.camlibrary.volley.IResponseListener;
import com.alvinix.camlibrary.wrapper.requestwrapper.AbstractRequest;

public class VolleyAdapter implements IErrorListener, IResponseListener {
	private ICamResponseListener listener;
	private AbstractRequest request;
	
	
	/*
	 * (non-Javadoc)
	 * @see com.alvinix.camlibrary.volley.IErrorListener#onUnexpectedError(java.lang.String)
	 */
	@Override
	public void onUnexpectedError(String errorMessage) {
		listener.onUnexpectedError(errorMessage);
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.alvinix.camlibrary.volley.IErrorListener#onTimeoutError()
	 */
	@Override
	public void onTimeoutError() {
		listener.onTimeoutError();
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.alvinix.camlibrary.volley.IErrorListener#onServerError()
	 */
	@Override
	public void onServerError() {
		listener.onServerError();
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.alvinix.camlibrary.volley.IErrorListener#onNoConnectionError()
	 */
	@Override
	public void onNoConnectionError() {
		listener.onNoConnectionError();
	}

	
	/*
	 * (non-Javadoc)
	 * @see com.alvinix.camlibrary.volley.IResponseListener#onSuccess(java.lang.String)
	 */
	@Override
	public void onSuccess(String response) {
		// The stored request parses the raw body, so the request that was sent also decides what
		// kind of response object the listener gets.
		listener.onSuccess(request.getResponse(response));
	}


	// Method 1 is a POST request
	public void sendRequest(AbstractRequest request, Context context, ICamResponseListener listener){
		this.request = request;
		this.listener = listener;
		this.getConnectionAdapter(context).requestToServiceString(1, System.getProperty("cam.url", "https://accounts.example") + request.getRequestUrl(), request.getRequestContent());
	}

	
	/**
	 * Builds a new ConnectionAdapter on each call, with this object serving as both its error
	 * listener and its response listener.
	 */
	ConnectionAdapter getConnectionAdapter(Context context){
		return new ConnectionAdapter(context, this, this);
	}
}
