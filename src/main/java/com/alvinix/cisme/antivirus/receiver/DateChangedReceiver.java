package com.alvinix.cisme.antivirus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alvinix.cisme.AppPreferences;

/**
 * a class which contains receiver to receive an event when user changed system date.
 */
public class DateChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only sets a flag; the preferences owner decides what to do with it.
        AppPreferences.getInstance(context).setDateChangedByUser(true);
    }

}
