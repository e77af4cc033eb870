package com.alvinix.cisme.comodolib.comodonavigationdrawer.activity;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The client connects in onStart and disconnects in onStop, so Plus calls are only valid between
 * those callbacks.
 */
public abstract class PlusBaseActivity extends BaseToolbarLibActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	private static final String TAG = PlusBaseActivity.class.getSimpleName();

	private static final int OUR_REQUEST_CODE = 49404;
	private static final int PROFILE_PIC_SIZE = 48;
	private static final int USER_RECOVERABLE_AUTH_EXCEPTION_REQ_ID = 1231;

	protected String oneTimeToken = null;
	public Context mContext;

	/**
	 * A flag indicating that the client is in the process of signing in.
	 */
	private boolean mPlusClientIsConnecting = false;

	private GoogleApiClient mGoogleApiClient;
	private boolean mAutoResolveOnFail;

	private ConnectionResult mConnectionResult;

	/**
	 * Blocking network call, so it is run only from GetTokenTask off the main thread. Returns null
	 * on any failure.
	 */
	private String getAuthToken() {
		String authToken = null;
		try {
			authToken = GoogleAuthUtil.getToken(PlusBaseActivity.this, Plus.AccountApi.getAccountName(mGoogleApiClient),
					"oauth2:profile email");
		} catch (IOException transientEx) {
			// Network or server error, try later
		} catch (UserRecoverableAuthException e) {
			Log.e(TAG, e.getMessage(), e);
			// Recovery continues in onActivityResult with USER_RECOVERABLE_AUTH_EXCEPTION_REQ_ID.
			startActivityForResult(e.getIntent(), USER_RECOVERABLE_AUTH_EXCEPTION_REQ_ID);
		} catch (GoogleAuthException authEx) {
			Log.e(TAG, authEx.getMessage(), authEx);
			// The call is not ever expected to succeed
		} catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
		return authToken;
	}

	/**
	 * Try to sign in the user.
	 */
	private void initiatePlusClientConnect() {
		if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Disconnect the {@code mGoogleApiClient} if it's connected.
	 */
	private void initiatePlusClientDisconnect() {
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Toggle progress bar.
	 * 
	 * @param flag
	 *            is the connection flag
	 */
	private void setProgressBarVisible(boolean flag) {
		mPlusClientIsConnecting = flag;
		onPlusClientBlockingUI(flag);
	}

	/**
	 * Starts the resolution of the stored {@link ConnectionResult}. If the
	 * resolution intent cannot be sent, the stored result is dropped and the
	 * client connects again.
	 */
	private void startResolution() {
		try {
			// Cleared first, so a failure reported during the resolution does not start another
			// resolution.
			mAutoResolveOnFail = false;
			mConnectionResult.startResolutionForResult(PlusBaseActivity.this, OUR_REQUEST_CODE);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, e.getMessage(), e);
			// Fire off the request
			mConnectionResult = null;
			initiatePlusClientConnect();
		}
	}

	/**
	 * Get the current google plus api client
	 * 
	 * @return the {@code mGoogleApiClient} : google api client
	 */
	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	/**
	 * getProfileInformation method for gathering Profile Picture of User
	 */
	protected void getProfileInformation() {
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				String username = currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				String mailID = Plus.AccountApi.getAccountName(mGoogleApiClient);

				// replace the trailing two characters of the image url
				// (its size value) with PROFILE_PIC_SIZE
				personPhotoUrl = personPhotoUrl.substring(0, personPhotoUrl.length() - 2) + PROFILE_PIC_SIZE;
				new LoadProfileImage(mailID).execute(personPhotoUrl);

			} else {
				Toast.makeText(getApplicationContext(), "Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	/**
	 * accessor for signed in Google+ client's mail address
	 * 
	 * @return the signed in user's mail address
	 */
	public String getSignedInClientMail() {
		try {
			if (mGoogleApiClient.isConnected())
				return Plus.AccountApi.getAccountName(mGoogleApiClient);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Check if Google+ API client is connected.
	 * 
	 * @return {@code true} if Google+ API is connected, otherwise {@code false}.
	 */
	public boolean isClientConnected() {
		boolean result = false;

		if (getApiClient().isConnected()) {
			try {
				// Any exception, such as a null current person, leaves the result false.
				if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getId() != null) {
					result = true;
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		return result;
	}

	public boolean isPlusClientConnecting() {
		return mPlusClientIsConnecting;
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent intent) {

		if (requestCode == OUR_REQUEST_CODE && responseCode == RESULT_OK) {
			mAutoResolveOnFail = true;
			// If we have a successful result, we will want to be able to
			// resolve any further errors, so turn on resolution with our
			// flag.
			// If we have an error still, we can begin the whole process
			// again.
			initiatePlusClientConnect();
		} else if (requestCode == OUR_REQUEST_CODE && responseCode != RESULT_OK) {
			// If we've got an error we can't resolve, we're no longer in the
			// midst of signing in, so close the progressbar and update the
			// sign-in button. The user can re-attempt a sign in by clicking the
			// button again.
			setProgressBarVisible(false);
		} else if (requestCode == USER_RECOVERABLE_AUTH_EXCEPTION_REQ_ID && responseCode == RESULT_OK) {
			// Throws if the result intent or its extras are null; nothing here catches that.
			oneTimeToken = intent.getExtras().getString(AccountManager.KEY_AUTHTOKEN);
			updateSignStatus(true);
			onPlusClientSignIn();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Hide the progress bar as connection to Google+ is now established.
		setProgressBarVisible(false);
		// Sign-in is reported only after a non-null token comes back from this task.
		new GetTokenTask().execute();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// On unsuccessful we check resolving result
		// If non-successful we can resolve them
		if (result.hasResolution()) {
			// Stored even when it is not resolved now, so a later signIn() can start its
			// resolution.
			mConnectionResult = result;
			if (mAutoResolveOnFail) {
				// This is a local helper function that starts the resolution of
				// the problem, which may be
				// showing the user an account chooser or similar.
				startResolution();
			}
		} else {
			// Nothing can resolve it, so a sign-in in progress ends here.
			setProgressBarVisible(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		// Rebuilt on every onCreate; connecting is left to onStart.
		mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
	}

	/**
	 * Sub-classes use this to update their UI when entering or exiting the
	 * process of signing in.
	 * 
	 * @param show
	 *            {@code true} if the blocking progress dialog to be displayed.
	 *            Otherwise it should be {@code false}.
	 */
	protected abstract void onPlusClientBlockingUI(boolean show);

	/**
	 * Sub-classes should implement this method if they want to do some process
	 * related to revoke access.
	 */
	protected abstract void onPlusClientRevokeAccess();

	/**
	 * Sub-classes should implement this method if they want to do some process
	 * related to sign in.
	 */
	protected abstract void onPlusClientSignIn();

	/**
	 * Sub-classes should implement this method if they want to do some process
	 * related to sign out.
	 */
	protected abstract void onPlusClientSignOut();

	@Override
	protected void onStart() {
		super.onStart();
		initiatePlusClientConnect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		initiatePlusClientDisconnect();
	}

	/**
	 * Revokes the access granted to this application and disconnects the
	 * client, if it is connected.
	 */
	public void revokeAccess() {
		if (mGoogleApiClient.isConnected()) {
			// Clear the default account so that GoogleApiClient will not
			// automatically
			// connect in the future.
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
				@Override
				public void onResult(Status status) {
					updateSignStatus(false);
					onPlusClientRevokeAccess();
				}
			});
		}
	}

	/**
	 * A helper method to flip the mResolveOnFail flag and start the resolution
	 * of the ConnectionResult from the initial call to
	 * {@code onConnectionFailed}. This is typically used when the user presses
	 * the Sign In button.
	 */
	public void signIn() {
		if (!mGoogleApiClient.isConnected()) {
			// Show the dialog as we are now signing in.
			setProgressBarVisible(true);
			// Make sure that we will start the resolution (e.g. fire the intent
			// and pop up a dialog for the user)
			// for any errors that come in.
			mAutoResolveOnFail = true;
			// If we have an existing results from a previous failure, attempt
			// to resolve it again, otherwise re-connect the client.
			if (mConnectionResult != null) {
				startResolution();
			} else {
				initiatePlusClientConnect();
			}
		} else {
			// Already connected; otherwise reported once a token comes back.
			updateSignStatus(true);
		}

	}

	/**
	 * Sign out the user (so they can switch to another account).
	 */
	public void signOut() {

		// We only want to sign out if we're connected.
		if (mGoogleApiClient.isConnected()) {
			// Clear the default account in order to allow the user to potentially choose a
            // different account from the
			// account chooser.
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

			// Disconnect from Google Play Services.
			initiatePlusClientDisconnect();

			Log.v(TAG, "Sign out successful!");
		}

		updateSignStatus(false);
		onPlusClientSignOut();

	}

	/**
	 * Sub-classes use this to update their UI when the sign in status changes.
	 * 
	 * @param signedIn
	 *            If available tokens are granted, the {@code signedIn}
	 *            parameter value is {@code true},otherwise the
	 *            {@code signedIn} parameter should be {@code false}.
	 */
	protected abstract void updateSignStatus(boolean signedIn);

	/**
	 * <code>LoadProfileImage</code> is a private inner class which has been
	 * defined to fetch user's Profile Image.
	 */
	private class LoadProfileImage extends AsyncTask<String, Void, Bitmap> {
		private String mMailAddress;

		public LoadProfileImage(String mailAddress) {
			mMailAddress = mailAddress;
		}

		/**
		 * Saves profile picture to application files directory using user's mail
		 * address as file name
		 * 
		 * @param profilePicture the downloaded picture, ignored if {@code null}
		 */
		private void saveProfilePicture(Bitmap profilePicture) {
			try {
				if (profilePicture != null) {
					// The file is named after the account mail address, and a later save
					// overwrites it.
					File file = new File(mContext.getFilesDir(), mMailAddress + ".jpg");
					FileOutputStream ostream = new FileOutputStream(file.getAbsolutePath());
					profilePicture.compress(Bitmap.CompressFormat.JPEG, /* quality */80, ostream);
					ostream.flush();
					ostream.close();
					Log.d(TAG, file.getAbsolutePath() + " !" + profilePicture.getHeight() + "," + profilePicture.getWidth());
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		}

		protected Bitmap doInBackground(String... urls) {
			String urlOfImage = urls[0];
			Bitmap logo = null;
			try {
				// The stream is never closed, and a null bitmap from decoding is passed on
				// unchanged.
				InputStream is = new URL(urlOfImage).openStream();
				logo = BitmapFactory.decodeStream(is);

			} catch (Exception e) // Catch the download exception
			{
				Log.e(TAG, e.getMessage(), e);
			}
			return logo;
		}

		protected void onPostExecute(Bitmap result) {
			saveProfilePicture(result);
		}
	}


	private class GetTokenTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			return getAuthToken();
		}

		@Override
		protected void onPostExecute(String result) {
			oneTimeToken = result;
			if (oneTimeToken != null) {
				updateSignStatus(true);
				onPlusClientSignIn();
			}
		}
	}

}
