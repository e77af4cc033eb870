package com.alvinix.cisme.antivirus.callaction.impl;

import android.content.Context;

import com.alvinix.cisme.antivirus.callaction.CallAction;
import com.alvinix.cisme.antivirus.ui.activity.CallBlockingPopUpActivity;
import com.alvinix.cisme.antivirus.util.ContactUtil;
import com.alvinix.cisme.antivirus.util.PhoneNumberMatcher;

/**
 * Displays popup for user to choose: to block number or no
 */
public class BlockPopupAction implements CallAction {

  private final String TAG = BlockPopupAction.class.getSimpleName();

  private Context context;
  private String phoneNumber;
  private static BlockPopupAction instance = null;

  private BlockPopupAction(Context context, String phoneNumber) {
    this.context = context;
    this.phoneNumber = phoneNumber;
  }

  /**
   * Creating new instance of this call
   * @param context the current context of current activity
   * @param phoneNumber the string which represents phone number of caller
   * @return the instance of this class.
   *
   * if instance is null, creates new instance otherwise assigns input parameters to the current instance.
   */
  public static BlockPopupAction getInstance(Context context, String phoneNumber) {
    if(instance == null) {
      instance = new BlockPopupAction(context, phoneNumber);
    }
    else {
      instance.context = context;
      instance.phoneNumber = phoneNumber;
    }
    return instance;
  }

  /**
   * Displays popup to user if the caller's number is not blocked.
   */
  @Override public final void execute() {

    // The contact lookup runs before the blocked check, so it happens even when the method returns
    // without showing anything.
    String contactName = ContactUtil.getContactName(context, phoneNumber);
    if(PhoneNumberMatcher.isNumberBlocked(context, phoneNumber)) {
      return;
    }

    CallBlockingPopUpActivity.showPopUp(context, phoneNumber, contactName);
  }
}
