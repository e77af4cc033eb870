/*
 * Lets the user enter a licence key and an email, validates both locally, and hands them to
 * LicenceChecker. The result comes back through the LicenceCallback and NetworkCallback methods
 * below. Failed attempts are recorded through LicenceManager. While the manager reports a grace
 * period, the page shows a disabled view with a countdown and switches back to the entry view when
 * the countdown ends. A connectivity receiver re-runs onResume, so a check left pending for lack
 * of network is retried once a connection exists. A valid licence clears the attempt counters,
 * starts SDCardControllerService and replaces this page with NavigationDrawerActivity.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alvinix.camlibrary.CamApiProvider;
import com.alvinix.camlibrary.UserLicence;
import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.antivirus.licence.LicenceCallback;
import com.alvinix.cisme.antivirus.licence.LicenceChecker;
import com.alvinix.cisme.antivirus.licence.LicenceManager;
import com.alvinix.cisme.antivirus.licence.NetworkCallback;
import com.alvinix.cisme.antivirus.service.SDCardControllerService;
import com.alvinix.cisme.antivirus.uilib.activity.BaseActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.ConnectionChecker;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.ButtonView;
import com.mobifone.antivirus.R;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * <p/>
 * This class provides actions for the licence activation page.
 */

public class LicenceActivationActivity extends BaseActivity implements LicenceCallback, NetworkCallback, LicenceManager.AttemptListener {

    private static final String TAG = "LicenceActivationPage";

    /**
     * This activity itself, used as the context for dialogs, LicenceManager lookups, system
     * services and receiver registration.
     */
    private Context context = this;
    private EditText licenceKeyField, emailField;
    private ButtonView activateButton;
    /**
     * Read from CamApiProvider in onCreate; onResume retries a pending check only when this is not
     * null.
     */
    private UserLicence userLicence;
    /**
     * The most recent dialog shown before a licence check; every result callback closes it through
     * dismissProgress.
     */
    private ProgressDialog progressDialog;
    /**
     * Set once in onCreate when the user changed the date while the device is offline; onResume
     * then starts a check as soon as a connection is available.
     */
    private boolean licenceCheckPending = false;
    private AppPreferences appSettings;
    private BroadcastReceiver connectivityReceiver = null;

    private RelativeLayout disabledAppView, enabledAppView;
    private TextViewCustom remainingTimeView;
    private TextViewCustom buyLicenceView;
    /**
     * Null means no timer has been built; startCountdown creates one only when null, and onFinish
     * sets it back to null.
     */
    private CountDownTimer countdownTimer = null;

    /**
     * Leaves the field as it is when data is null or empty, so a missing value never overwrites
     * what the field already holds.
     */
    private static void setFieldText(EditText field, String data) {
        if (field != null && !TextUtils.isEmpty(data)) {
            field.setText(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.layout_licence_activation);
        AnalyticsHelper.sendScreenView(this, "LicenceActivationPage");
        setToolbarBgcolors(R.color.dangerous_primary, R.color.dangerous_primary_dark);

        licenceKeyField = (EditText) findViewById(R.id.etLicenceKey);
        emailField = (EditText) findViewById(R.id.etEmail);
        activateButton = (ButtonView) findViewById(R.id.btnActivate);

        disabledAppView = (RelativeLayout) findViewById(R.id.rlDisabledAppView);
        enabledAppView = (RelativeLayout) findViewById(R.id.rlEnabledAppView);
        remainingTimeView = (TextViewCustom) findViewById(R.id.tvRemainingTime);
        buyLicenceView = (TextViewCustom) findViewById(R.id.tvBuyLicence);
        buyLicenceView.setText(Html.fromHtml(getString(R.string.buy_licence)));
        buyLicenceView.setMovementMethod(LinkMovementMethod.getInstance());

        // The button starts gray and turns green only when InputWatcher sees a 12-character key
        // and a matching email.
        activateButton.setBackgroundResource(R.drawable.button_bg_gray);
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicenceManager licenceManager = LicenceManager.getInstance(context, LicenceActivationActivity.this);
                boolean isInGracePeriod = licenceManager.isWithinGracePeriod();
                // During the grace period a click never validates or sends anything; it only tells
                // the manager's listener that attempts are exhausted.
                if (isInGracePeriod) {
                    licenceManager.listener.onAttemptsExhausted();
                }

                // While the attempts are exhausted, it is NOT possible to activate
                if (!isInGracePeriod) {
                    boolean keyValidated = false;
                    String key = licenceKeyField.getText().toString().trim();

                    // The key is trimmed first, so " ABCDEFGHIJKL " passes as 12 characters, "ABC"
                    // gets the invalid-length error, and a blank field gets the empty error.
                    if (!TextUtils.isEmpty(key)) {
                        if (key.length() == 12) {
                            licenceKeyField.setError(null);
                            keyValidated = true;
                        } else {
                            licenceKeyField.setError(getString(R.string.licence_error_invalid_length));
                        }
                    } else {
                        licenceKeyField.setError(getString(R.string.licence_error_empty));
                    }

                    // The email is checked only after the key passes, and keyValidated is reused
                    // to mean that both fields are valid.
                    if (keyValidated) {
                        String email = emailField.getText().toString().trim();

                        if (!TextUtils.isEmpty(email)) {
                            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                                emailField.setError(null);
                                keyValidated = true;
                            } else {
                                emailField.setError(getString(R.string.email_error_invalid));
                                keyValidated = false;
                            }
                        } else {
                            emailField.setError(getString(R.string.email_error_empty));
                            keyValidated = false;
                        }

                        if (keyValidated) {
                            // The dialog stays up until one of the callback methods below calls
                            // dismissProgress.
                            progressDialog = ProgressDialog.show(context, null,
                                    context.getResources().getString(R.string.please_wait));
                            // The activity is passed for both listener arguments, so the outcome
                            // of the check arrives in the callback methods of this class.
                            new LicenceChecker(context, LicenceActivationActivity.this, LicenceActivationActivity.this)
                                    .checkLicence(licenceKeyField.getText().toString().trim(),
                                            emailField.getText().toString().trim());
                        }
                    }
                }

                // Runs after every click, including clicks during the grace period and clicks that
                // fail validation.
                hideKeyboard();
            }
        });

        // Each field gets its own watcher, but each watcher re-evaluates both fields.
        licenceKeyField.addTextChangedListener(new InputWatcher());
        emailField.addTextChangedListener(new InputWatcher());

        String email = null;

        // Takes the first device account whose name matches the email pattern, as a fallback for
        // the email field.
        Context context = this.context;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                email = account.name;
                break;
            }
        }

        // A saved licence fills both fields; if there is none, or reading it throws IOException,
        // only the account email is filled in.
        try {
            userLicence = CamApiProvider.getInstance().retrieveLicenceInfo();

            if (userLicence != null) {
                String licenceKey = userLicence.licenceKey;
                String mail = userLicence.email;

                setFieldText(licenceKeyField, licenceKey);
                setFieldText(emailField, mail);

            } else {
                Log.e(TAG, "There is no saved user licence in device");
                setFieldText(emailField, email);
            }
        } catch (IOException e) {
            Log.e(TAG, "There is no saved user licence in device");
            setFieldText(emailField, email);
        }

        appSettings = AppPreferences.getInstance(this.context);
        boolean isDateChangedByUser = appSettings.isDateChangedByUser();
        boolean isOnline = ConnectionChecker.isConnected();
        // The check is pending only when the date was changed and the device is offline right now;
        // if it is online, no retry is scheduled.
        licenceCheckPending = isDateChangedByUser && !isOnline;

        // Every connectivity broadcast calls onResume, which starts the pending check once
        // ConnectionChecker reports a connection.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onResume();
            }
        };

        this.context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Chooses the first view: the disabled view with a countdown during the grace period,
        // otherwise the entry form.
        LicenceManager licenceManager = LicenceManager.getInstance(context, this);
        if (licenceManager.isWithinGracePeriod()) {
            startCountdown();
        } else {
            showEnabledView();
        }
    }

    @Override
    public void onToolbarItemClicked(View item) {
        // do nothing
    }

    @Override
    public void updateToolbarToolsOnResume() {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending retry sends null for both the key and the email, and it needs a licence that
        // was loaded in onCreate.
        if (licenceCheckPending) {
            if (ConnectionChecker.isConnected()) {
                if (userLicence != null) {
                    progressDialog = ProgressDialog.show(context, null,
                            context.getResources().getString(R.string.please_wait));
                    new LicenceChecker(context, this, this)
                            .checkLicence(null, null);
                }
            }
        }

        hideKeyboard();
    }

    @Override
    public void onStop() {
        // unregisterReceiver throws when the receiver is not registered; the catch logs that case
        // instead of letting it crash onStop.
        try {
            // Unregister the connectivity receiver
            if (connectivityReceiver != null) {
                context.unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, "onStop: ERROR", e);
        }
        super.onStop();
    }

    /**
     * A simple TextWatcher that checks whether fields are filled or not.
     */
    final class InputWatcher implements TextWatcher {

        /**
         * Unlike the click handler, this does not trim, so a 12-character key followed by a space
         * counts as 13 and leaves the button gray.
         */
        public void afterTextChanged(Editable editable) {
            if (licenceKeyField.getText().toString().length() == 12 &&
                    android.util.Patterns.EMAIL_ADDRESS.matcher(
                            emailField.getText().toString()).matches()) {
                licenceKeyField.setError(null);
                activateButton.setBackgroundResource(R.drawable.button_bg_green);
            } else {
                activateButton.setBackgroundResource(R.drawable.button_bg_gray);
            }
        }

        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            // Required method of TextWatcher
        }

        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Required method of TextWatcher
        }
    }

    /**
     * Dismisses progress dialog if it is being shown
     */
    private void dismissProgress() {
        // Does nothing when no check has been started yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Switches the page to the disabled view and runs a one-second countdown until the grace
     * period measured from the exhausted-attempts timestamp ends.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            LicenceManager licenceManager = LicenceManager.getInstance(context, this);
            // The app stays disabled for two minutes after the attempts are exhausted
            long endTime = licenceManager.preferences.getMaxAttemptCountExceededStart() + 120000L;
            // Example: if attempts were exhausted at time T and now is T+30000, then endTime is
            // T+120000 and duration is 90000 ms, so the first tick shows 01:30.
            long duration = endTime - new Date().getTime();
            // If the end time has already passed, the duration becomes 0, the timer finishes at
            // once, and onFinish shows the entry view.
            if (duration < 0) {
                duration = 0;
            }

            countdownTimer = new CountDownTimer(duration, DateUtils.SECOND_IN_MILLIS) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Milliseconds are divided down to whole seconds; formatElapsedTime renders 90
                    // as "01:30".
                    String timeDesc = DateUtils.formatElapsedTime(millisUntilFinished / 1000);
                    if (remainingTimeView != null && context != null) {
                        remainingTimeView.setText(context.getResources().getString(
                                R.string.app_disabled_remaining_time, timeDesc));
                    }
                }

                @Override
                public void onFinish() {
                    // Cleared so that a later startCountdown builds a new timer with a freshly
                    // computed duration.
                    countdownTimer = null;
                    showEnabledView();
                }
            };
        }

        // When a timer already exists, start() runs it again from the duration computed when it
        // was built.
        countdownTimer.start();

        licenceKeyField.clearFocus();
        emailField.clearFocus();

        // Errors are cleared so that no field shows an error while it is hidden behind the
        // disabled view.
        licenceKeyField.setError(null);
        emailField.setError(null);

        // Visibility changes are posted to each view's queue, so they run on the UI thread.
        disabledAppView.post(new Runnable() {
            @Override
            public void run() {
                disabledAppView.setVisibility(View.VISIBLE);
            }
        });

        enabledAppView.post(new Runnable() {
            @Override
            public void run() {
                enabledAppView.setVisibility(View.GONE);
            }
        });

        hideKeyboard();
    }

    private void showEnabledView() {
        disabledAppView.post(new Runnable() {
            @Override
            public void run() {
                disabledAppView.setVisibility(View.GONE);
            }
        });

        enabledAppView.post(new Runnable() {
            @Override
            public void run() {
                enabledAppView.setVisibility(View.VISIBLE);
            }
        });

        hideKeyboard();
    }

    private void hideKeyboard() {
        try {
            // hideSoftInputFromWindow needs the window token of the focused view; without a
            // focused view nothing is hidden.
            View v = getCurrentFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            Log.e(TAG, "hideKeyboard: ERROR", e);
        }
    }

    @Override
    public void onLicenceValid(UserLicence userLicence) {
        if (userLicence != null) {
            // A null licence skips the remaining-days update but still completes the activation
            // flow.
            AppPreferences.getInstance(context).setLicenceRemainingDays(userLicence.getRemainingDays());
        }

        dismissProgress();

        LicenceManager licenceManager = LicenceManager.getInstance(context, this);
        // Clears the failed-attempt count and the timestamp the countdown is measured from.
        licenceManager.preferences.setAttemptCount(0);
        licenceManager.preferences.setMaxAttemptCountExceededStart(0L);

        Toast.makeText(ComodoApplication.getAppContext(), R.string.activation_completed_successfully, Toast.LENGTH_LONG).show();
        // The service starts, the home activity opens, and this page finishes, so Back does not
        // return to activation.
        startService(new Intent(context, SDCardControllerService.class));

        Intent navigationIntent = new Intent(context, NavigationDrawerActivity.class);
        startActivity(navigationIntent);
        finish();
    }

    @Override
    public void onLicenceExpired() {
        dismissProgress();
        LicenceManager licenceManager = LicenceManager.getInstance(context, this);
        // An expired licence counts as a failed attempt; only this case and onError call
        // recordFailedAttempt.
        licenceManager.recordFailedAttempt();
        licenceKeyField.setError(getString(R.string.licence_error_expired));
    }

    @Override
    public void onAlreadyLicensed() {
        dismissProgress();
        // Shows the date-changed warning and records no attempt.
        Toast.makeText(ComodoApplication.getAppContext(), R.string.date_changed_warning, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onNoLicence() {
        dismissProgress();
        // Shows the same no-internet message as onNoConnectionError.
        Toast.makeText(ComodoApplication.getAppContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError() {
        dismissProgress();
        LicenceManager licenceManager = LicenceManager.getInstance(context, this);
        // An invalid key is recorded as a failed attempt and shown as an error on the key field.
        licenceManager.recordFailedAttempt();
        licenceKeyField.setError(getString(R.string.licence_error_invalid));
    }

    @Override
    public void onUnexpectedError() {
        dismissProgress();
        Toast.makeText(ComodoApplication.getAppContext(), R.string.unexpected_error_occurred, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onTimeoutError() {
        dismissProgress();
        Toast.makeText(ComodoApplication.getAppContext(), R.string.timeout_error_occurred, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onNoConnectionError() {
        dismissProgress();
        Toast.makeText(ComodoApplication.getAppContext(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onServerError() {
        dismissProgress();
        Toast.makeText(ComodoApplication.getAppContext(), R.string.server_error_occurred, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAttemptsExhausted() {
        // Called when attempts run out; it switches the page to the disabled view with the
        // countdown.
        startCountdown();
    }
}
