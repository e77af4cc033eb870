/*
 * Ends an incoming call when private-number blocking is on and the caller has no number, or when
 * the number matches the block list, and then posts a call-blocked notification. One shared
 * instance is kept, and getInstance overwrites its context and number on each call, so execute
 * always works on the latest arguments. endCall reaches the hidden ITelephony binder by reflection
 * on the TelephonyManager's runtime class and asks it to end the call.
 */
package com.alvinix.cisme.antivirus.callaction.impl;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.callaction.CallAction;
import com.alvinix.cisme.antivirus.util.ContactUtil;
import com.alvinix.cisme.antivirus.util.NotificationHelper;
import com.alvinix.cisme.antivirus.util.PhoneNumberMatcher;
import com.mobifone.antivirus.R;

import java.lang.reflect.Method;

/**
 * EndCallAction ends calls from private numbers (when enabled) or blocked numbers.
 */
public class EndCallAction implements CallAction {

  private final String TAG = EndCallAction.class.getSimpleName();

  private Context context;
  private String phoneNumber;
  private static EndCallAction instance;

  private EndCallAction(Context context, String phoneNumber) {
    this.context = context;
    this.phoneNumber = phoneNumber;
  }

  /**
   * Returns an instance of this class.
   *
   * @param context current activity context
   * @param phoneNumber string, represented phone number of caller
   * @return instance to this class
   */
  public static EndCallAction getInstance(Context context, String phoneNumber) {
    if(instance == null) {
      instance = new EndCallAction(context, phoneNumber);
    }
    else {
      instance.context = context;
      instance.phoneNumber = phoneNumber;
    }
    return instance;
  }

  /**
   * Method to end call.
   */
  private void endCall() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    Class telephonyClass = null;
    try {
      // Gets the concrete runtime class of the manager, because getDeclaredMethod only sees
      // methods declared on that exact class.
      telephonyClass = Class.forName(tm.getClass().getName());

      Method getITelephony = telephonyClass.getDeclaredMethod("getITelephony");
      // Needed because the method is not public; without it invoke throws IllegalAccessException.
      getITelephony.setAccessible(true);
      ITelephony telephonyService = (ITelephony) getITelephony.invoke(tm);

      telephonyService.endCall();
      Log.i(TAG, "Call is blocked");
    } catch (Exception | LinkageError e) {
      Log.e(TAG, "Call is not blocked", e);
    }
  }

  /**
   * This method execute call action.
   */
  @Override public final void execute() {

    // A null number means the caller ID is hidden.
    if(AppPreferences.getInstance(context).isPrivateNumbersBlocked()
        && phoneNumber == null) {
      endCall();
      NotificationHelper.showCallBlockedNotification(context, phoneNumber, context.getString(R.string.private_number));
    }

    else {
      // Reached when private blocking is off or a number is present.
      if(PhoneNumberMatcher.isNumberBlocked(context, phoneNumber)) {
        endCall();
        String contactName = ContactUtil.getContactName(context, phoneNumber);
        NotificationHelper.showCallBlockedNotification(context, phoneNumber, contactName);
      }
    }
  }
}
