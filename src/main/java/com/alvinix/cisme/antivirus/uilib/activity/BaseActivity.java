package com.alvinix.cisme.antivirus.uilib.activity;

import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;

/**
 * Base of the app's toolbar screens.
 */
public abstract class BaseActivity extends BaseToolbarLibActivity {
}
