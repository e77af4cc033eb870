/*
 * Follows the phone call state across broadcasts and runs call actions at three transitions. The
 * state lives in static fields so it carries over between broadcasts, and only a change from
 * lastState does anything. Ringing stores the number and runs the end-call action. Ringing to idle
 * is treated as a missed call, which is checked in the call log after a delay and then reported.
 * Ringing to off-hook stamps the start time, and the later idle runs the short-call action with
 * the start and end times.
 */
package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.alvinix.cisme.antivirus.callaction.CallActionRunner;
import com.alvinix.cisme.antivirus.callaction.impl.BlockPopupAction;
import com.alvinix.cisme.antivirus.callaction.impl.EndCallAction;
import com.alvinix.cisme.antivirus.callaction.impl.ShortCallBlockAction;
import com.alvinix.cisme.antivirus.util.CallLogUtil;
import com.alvinix.cisme.antivirus.util.PhoneNumberMatcher;

import java.util.Date;

public class CallReceiver extends BroadcastReceiver{
    /**
     * This starts as idle, so the first ringing broadcast counts as a change.
     */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * This is true from ringing until the call ends, whether missed or answered, and it tells the
     * idle branch whether an answered incoming call is ending.
     */
    private static boolean callPending = false;
    static String pendingNumber;
    static Date callStartTime;

    /**
     * This is the wait, in milliseconds, before the call log is read after a ring stops without
     * pickup.
     */
    private final long delayMillis = 1000;

    protected static void reportCall(Context context, String number){
        CallActionRunner callActionRunner = CallActionRunner.getInstance(
                BlockPopupAction.getInstance(context, number));
        callActionRunner.execute();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // An unrecognized or missing EXTRA_STATE falls back to idle.
        int state = TelephonyManager.CALL_STATE_IDLE;

        String sstate = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
        String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

        if(TelephonyManager.EXTRA_STATE_IDLE.equals(sstate)){
            state = TelephonyManager.CALL_STATE_IDLE;
        }else if(TelephonyManager.EXTRA_STATE_OFFHOOK.equals(sstate)){
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }else if(TelephonyManager.EXTRA_STATE_RINGING.equals(sstate)){
            state = TelephonyManager.CALL_STATE_RINGING;
        }

        incomingNumber = PhoneNumberMatcher.stripWhitespace(incomingNumber);

        // Repeated broadcasts with the same state are ignored and leave lastState as it is.
        if(lastState != state){
            switch(state){
                case TelephonyManager.CALL_STATE_RINGING:
                    pendingNumber = incomingNumber;
                    callPending = true;

                    CallActionRunner callActionRunner = CallActionRunner.getInstance(
                            EndCallAction.getInstance(context, pendingNumber));
                    callActionRunner.execute();

                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // For a call that is answered, callStartTime is set when ringing moves to
                    // off-hook.
                    if(lastState == TelephonyManager.CALL_STATE_RINGING){
                        callStartTime = new Date();
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if(lastState == TelephonyManager.CALL_STATE_RINGING){
                        // Clearing callPending keeps the answered-call branch from firing for this
                        // call. The Handler posts on the current looper, which in onReceive is the
                        // main thread.
                        callPending = false;
                        // Ringing stopped without pickup: check the call log after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(CallLogUtil.wasLastCallMissed(context)){
                                    // pendingNumber is read when the runnable runs, so a ring that
                                    // starts within the delay supplies its own number.
                                    if(pendingNumber != null){
                                        reportCall(context, pendingNumber);

                                        pendingNumber = null;
                                        callStartTime = null;
                                    }
                                }
                            }
                        }, delayMillis);

                    }else if(callPending){
                        //Report call
                        CallActionRunner reportRunner = CallActionRunner.getInstance(
                                ShortCallBlockAction.getInstance(context, pendingNumber, callStartTime, new Date()));
                        // This branch is reached only from off-hook, because lastState differs
                        // from idle and is not ringing. With callPending set, an answered incoming
                        // call has just ended, and new Date() is its end time.
                        reportRunner.execute();

                        callPending = false;
                    }
                    break;
            }
            lastState = state;
        }


    }

}
