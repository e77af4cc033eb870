/*
 * Asks a web service whether a project is still open to registration and reports the answer as a
 * boolean to a caller's handler. isAvailableToRegister stores the context and handler in the
 * singleton, then issues a GET whose URL is the base URL followed by the project name. The
 * connection adapter calls back onSuccess or onFail on this same object. A readable status is
 * saved in preferences as the last result, and when the response cannot be parsed or the request
 * fails, that saved result is reported instead.
 */
package com.alvinix.cisme.comodolib.splunkmint;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alvinix.cisme.comodolib.ComodoLibPrefManager;
import com.alvinix.cisme.comodolib.webserviceinterface.IErrorListener;
import com.alvinix.cisme.comodolib.webserviceinterface.IRequest;
import com.alvinix.cisme.comodolib.webserviceinterface.IResponseListener;
import com.alvinix.cisme.comodolib.webserviceinterface.WebServiceConnectionAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class SplunkMint implements IErrorListener, IResponseListener {

    private static SplunkMint instance = null;

    private static final String TAG = "SplunkMint";

    private static final String SERVER_URL = "https://antitheft.example/mintAvailability.php?project_name=";

    private Context mContext;
    private SplunkMint.ResponseHandler mResponseHandler;

    private SplunkMint() {
    }

    public static SplunkMint getInstance() {
        if (instance == null) {
            synchronized (SplunkMint.class) {
                // Checked again inside the lock so that two threads racing past the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new SplunkMint();
                }
            }
        }
        return instance;
    }


    public interface ResponseHandler {
        void handleReponse(boolean availableToRegistration);
    }

    private void isUserLimitExceeded(String projectName) {
        WebServiceConnectionAdapter connectionAdapter = new WebServiceConnectionAdapter(mContext, this, this);
        connectionAdapter.requestToServiceJson(IRequest.Method.GET, SERVER_URL + projectName, null);
    }

    /**
     * Context and handler are shared fields, so a second call made before the first response
     * arrives sends that response to the newer handler.
     */
    public void isAvailableToRegister(Context context, String projectName, SplunkMint.ResponseHandler responseHandler) {
        this.mResponseHandler = responseHandler;
        this.mContext = context;
        isUserLimitExceeded(projectName);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);

            // getBoolean throws JSONException when status is missing or cannot be read as a
            // boolean, which leads to the fallback path below.
            final boolean status = json.getBoolean("status");

            if (status) {
                mResponseHandler.handleReponse(true);
                ComodoLibPrefManager.getPreferenceManager(mContext).setLastMintResult(true);
            } else {
                ComodoLibPrefManager.getPreferenceManager(mContext).setLastMintResult(false);
                mResponseHandler.handleReponse(false);
            }

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
            mResponseHandler.handleReponse(ComodoLibPrefManager.getPreferenceManager(mContext).getLastMintResult());
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
    }

    @Override
    public void onFail(String message) {
        mResponseHandler.handleReponse(ComodoLibPrefManager.getPreferenceManager(mContext).getLastMintResult());
    }

}
