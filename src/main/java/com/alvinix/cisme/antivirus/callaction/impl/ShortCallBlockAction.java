package com.alvinix.cisme.antivirus.callaction.impl;

import android.content.Context;

import com.alvinix.cisme.antivirus.callaction.CallAction;
import com.alvinix.cisme.antivirus.ui.activity.CallBlockingPopUpActivity;
import com.alvinix.cisme.antivirus.util.ContactUtil;
import com.alvinix.cisme.antivirus.util.PhoneNumberMatcher;

import java.util.Date;

/**
 * This class shows the popup, which allows user to block numbers after a short call.
 */
public class ShortCallBlockAction implements CallAction {

  private final String TAG = ShortCallBlockAction.class.getSimpleName();

  private Context context;
  private String phoneNumber;
  private Date startDate, endDate;
  private static long maxSeconds = 3;
  private static long millisPerSecond = 1000;
  private static ShortCallBlockAction instance;

  private ShortCallBlockAction(Context context, String phoneNumber,
                              Date startDate, Date endDate) {
    this.context = context;
    this.phoneNumber = phoneNumber;
    this.startDate = startDate;
    this.endDate = endDate;
  }

  /**
   * Returns an instance of this class.
   *
   * @param context current activity context
   * @param phoneNumber incoming call phone number
   * @param startDate call start date
   * @param endDate call end date
   * @return instance to this instance.
   */
  public static ShortCallBlockAction getInstance(Context context, String phoneNumber,
                                          Date startDate, Date endDate) {
    if(instance == null) {
      instance = new ShortCallBlockAction(context, phoneNumber, startDate,endDate);
    }
    else {
      instance.context = context;
      instance.phoneNumber = phoneNumber;
      instance.startDate = startDate;
      instance.endDate = endDate;
    }
    return instance;
  }

  /**
   * Displays popup, if phone number is not blocked, both dates are set,
   * and the time difference between end date and start date is at most maxSeconds,
   * which we consider a short call.
   */
  @Override public final void execute() {
    // Integer division drops the fraction, so a call lasting 3999 ms gives 3 seconds and still
    // counts as short, while 4000 ms gives 4 and does not.
    if (PhoneNumberMatcher.isNumberBlocked(context, phoneNumber)
        || startDate == null || endDate == null
        || (endDate.getTime() - startDate.getTime())/millisPerSecond > maxSeconds) {
      return;
    }
    // The contact name is looked up only once the call qualifies as short and unblocked.
    String contactName = ContactUtil.getContactName(context, phoneNumber);
    CallBlockingPopUpActivity.showPopUp(context, phoneNumber, contactName);
  }
}
