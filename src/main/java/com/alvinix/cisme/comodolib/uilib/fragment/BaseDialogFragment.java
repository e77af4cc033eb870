/*
 * Gives every subclass dialog the dialog_fragment_popup style from onCreate, plus a setTitle
 * shortcut that works only once getDialog returns a dialog.
 */
package com.alvinix.cisme.comodolib.uilib.fragment;

import android.app.DialogFragment;
import android.os.Bundle;

import com.alvinix.cisme.comodolib.R;

/**
 * Base dialog fragment.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_popup);
    }

    public void setTitle(int title) {
        getDialog().setTitle(title);
    }

}
