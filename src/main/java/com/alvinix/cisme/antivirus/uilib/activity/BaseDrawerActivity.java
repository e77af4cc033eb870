package com.alvinix.cisme.antivirus.uilib.activity;

import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseNavigationDrawerLibActivity;

/**
 * Base of the app's navigation drawer screen.
 */
public abstract class BaseDrawerActivity extends BaseNavigationDrawerLibActivity {
}
