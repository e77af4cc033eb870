package com.alvinix.cisme.antivirus.uilib.fragment;

import com.alvinix.cisme.comodolib.comodonavigationdrawer.fragment.BaseFragmentLib;

/**
 * Base fragment of the app screens.
 */
public abstract class BaseFragment extends BaseFragmentLib {

    /** Reloads the fragment's data; nothing to reload here. */
    public void refresh() {
    }

    /** Called when the host passes the back key on to this fragment; ignored unless overridden. */
    public void onBackPressed() {
    }

    /** Lets the host hand the back key to this fragment. */
    public void handleBack() {
        // Subclasses change the back behaviour by overriding onBackPressed; this method only
        // forwards the call.
        onBackPressed();
    }
}
