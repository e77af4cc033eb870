/*
 * Decides which screen EntranceActivity leads to. handleMessage sends users who have not accepted
 * the disclaimer to IntroActivity; otherwise it starts a licence check with LicenceChecker,
 * passing this handler as both the licence callback and the network callback. The licence
 * callbacks route a valid licence to NavigationDrawerActivity and all other outcomes to
 * LicenceActivationActivity. Each network failure shows a toast and falls back to
 * checkStoredLicence on a fresh LicenceChecker that is again given this handler for both
 * callbacks. Every navigation starts the target screen and finishes the entrance activity.
 */
package com.alvinix.cisme.antivirus.application;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alvinix.camlibrary.UserLicence;
import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.licence.LicenceCallback;
import com.alvinix.cisme.antivirus.licence.LicenceChecker;
import com.alvinix.cisme.antivirus.licence.NetworkCallback;
import com.alvinix.cisme.antivirus.ui.activity.EntranceActivity;
import com.alvinix.cisme.antivirus.ui.activity.IntroActivity;
import com.alvinix.cisme.antivirus.ui.activity.LicenceActivationActivity;
import com.alvinix.cisme.antivirus.ui.activity.NavigationDrawerActivity;
import com.mobifone.antivirus.R;

public final class StartMainHandler extends Handler implements LicenceCallback, NetworkCallback {
    private EntranceActivity entranceActivity;

    public StartMainHandler(final EntranceActivity entranceActivity) {
        this.entranceActivity = entranceActivity;
    }

	@Override
	public final void onLicenceValid(UserLicence userLicence) {
		// A null licence still navigates to the main screen; only the stored remaining days are
		// skipped.
		if (userLicence != null) {
			AppPreferences.getInstance(this.entranceActivity).setLicenceRemainingDays(userLicence.getRemainingDays());
		}
		this.navigateTo(NavigationDrawerActivity.class);
		Log.d(StartMainHandler.class.getSimpleName(), "licenseValid: ");
	}

	@Override
	public final void onLicenceExpired() {
		this.navigateTo(LicenceActivationActivity.class);
		Log.d(StartMainHandler.class.getSimpleName(), "licenseExpired: ");
	}

	@Override
	public final void onError() {
		this.navigateTo(LicenceActivationActivity.class);
		Log.d(StartMainHandler.class.getSimpleName(), "licenseInvalid: ");
	}

	@Override
	public final void onAlreadyLicensed() {
		// Shows the date_changed_warning message before sending the user to activation.
		Toast.makeText(this.entranceActivity, R.string.date_changed_warning, Toast.LENGTH_LONG).show();
		this.navigateTo(LicenceActivationActivity.class);
	}

	private void navigateTo(Class<?> to) {
		Intent i = new Intent(this.entranceActivity, to);
		this.entranceActivity.startActivity(i);
		// Finishing removes the entrance activity, so back does not return to it.
		this.entranceActivity.finish();
	}

	@Override
	public final void onNoLicence() {
		// Each network failure callback follows this pattern: a toast built on the application
		// context, then a check of the stored licence instead of the online one.
		Toast.makeText(ComodoApplication.getAppContext(), 
                        R.string.no_internet_connection, 
                        Toast.LENGTH_LONG).show();
		(new LicenceChecker(this.entranceActivity, this, this)).checkStoredLicence();
	}

	@Override
	public final void onUnexpectedError() {
		Toast.makeText(ComodoApplication.getAppContext(), 
                        R.string.unexpected_error_occurred, 
                        Toast.LENGTH_LONG).show();
		(new LicenceChecker(this.entranceActivity, this, this)).checkStoredLicence();
	}

	@Override
	public final void onTimeoutError() {
		Toast.makeText(ComodoApplication.getAppContext(), 
                        R.string.timeout_error_occurred, 
                        Toast.LENGTH_LONG).show();
		(new LicenceChecker(this.entranceActivity, this, this)).checkStoredLicence();
	}

	@Override
	public final void onNoConnectionError() {
		Toast.makeText(ComodoApplication.getAppContext(), 
                        R.string.no_internet_connection, 
                        Toast.LENGTH_LONG).show();
		(new LicenceChecker(this.entranceActivity, this, this)).checkStoredLicence();
	}

	@Override
	public final void onServerError() {
		Toast.makeText(ComodoApplication.getAppContext(), 
                        R.string.server_error_occurred, 
                        Toast.LENGTH_LONG).show();
		(new LicenceChecker(this.entranceActivity, this, this)).checkStoredLicence();
	}

	@Override
	public final void handleMessage(Message msg) {
		// The message's contents are never read, so any message sent to this handler makes the
		// same decision.
		AppPreferences sharedPreferences = AppPreferences.getInstance(entranceActivity); 
		// The base Handler implementation does nothing, so this call has no effect on the outcome.
		super.handleMessage(msg);
		
		if (!sharedPreferences.isDisclaimerAccepted()) {
			navigateTo(IntroActivity.class);
		}
		else {
			// A new checker is built on each message, so no state carries over between checks.
			LicenceChecker licencePresenter = new LicenceChecker(
					               entranceActivity, this, this);
			licencePresenter.checkLicence(null, null);
		}
	}
}
