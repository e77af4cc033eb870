package com.alvinix.cisme.antivirus.uilib.activity;

import android.app.Activity;

/**
 * Base of the pop-up screens: a plain activity without toolbar whose content is a dialog.
 */
public class BaseDialogActivity extends Activity {
}
