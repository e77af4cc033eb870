/*
 * Builds a non-cancelable alert dialog from a title resource, a message given as a string or as a
 * resource id, and up to three buttons. A caller picks a newInstance overload, registers buttons
 * with the set...Button methods, and then shows the fragment. onCreateDialog reads those fields
 * when the dialog is made, so a button set after that point does not appear. The popup style is
 * applied twice: as the fragment style by the base class and as the builder's theme here.
 */
package com.alvinix.cisme.comodolib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.alvinix.cisme.comodolib.R;
import com.alvinix.cisme.comodolib.uilib.fragment.BaseDialogFragment;

/**
 * Default alert dialog fragment with dialog builder.
 */
public class DefaultAlertDialog extends BaseDialogFragment {

    public static final String TAG = "DefaultAlertDialogBuilder";

    private int mTitle;
    private int mMessageBodyResId;
    private String mMessageBody = null;
    /**
     * -1 means the text was never set; a text id is only used when its listener is also set, and
     * each setter assigns both together.
     */
    private int mPositiveButtonTextResId = -1;
    private int mNegativeButtonTextResId = -1;
    private int mNeutralButtonTextResId = -1;
    private DialogInterface.OnClickListener mNegativeButtonOnClickListener;
    private DialogInterface.OnClickListener mNeutralButtonOnClickListener;
    private DialogInterface.OnClickListener mPositiveButtonOnClickListener;

    private void initAlertDialog(AlertDialog.Builder builder) {
        // Back presses and taps outside the dialog do not dismiss it, so only a button can close
        // it.
        builder.setCancelable(false);
        // A button is added only when its listener is non-null, so passing a null listener to a
        // setter leaves that button out even when the text id is valid.
        if (mPositiveButtonOnClickListener != null) {
            builder.setPositiveButton(mPositiveButtonTextResId, mPositiveButtonOnClickListener);
        }
        if (mNegativeButtonOnClickListener != null) {
            builder.setNegativeButton(mNegativeButtonTextResId, mNegativeButtonOnClickListener);
        }
        if (mNeutralButtonOnClickListener != null) {
            builder.setNeutralButton(mNeutralButtonTextResId, mNeutralButtonOnClickListener);
        }
    }

    /**
     * Fields are set directly instead of through arguments, so they are lost if the fragment is
     * recreated by the system; onCreate then closes the recreated dialog.
     */
    public static DefaultAlertDialog newInstance(int title, int messageBody) {
        DefaultAlertDialog fragment = new DefaultAlertDialog();
        fragment.mTitle = title;
        fragment.mMessageBodyResId = messageBody;
        return fragment;
    }

    public static DefaultAlertDialog newInstance(int title, String messageBody) {
        DefaultAlertDialog fragment = new DefaultAlertDialog();
        fragment.mTitle = title;
        fragment.mMessageBody = messageBody;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (e.g. on rotation): texts and listeners are gone, so close it.
        if (savedInstanceState != null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.dialog_fragment_popup));
        builder.setTitle(mTitle);
        // The string body is used only if it has non-whitespace content. For example, a body of "
        // " trims to empty, and the resource-id branch is taken.
        if(mMessageBody != null && !mMessageBody.trim().isEmpty()) {
            builder.setMessage(mMessageBody);
        }
        else {
            builder.setMessage(mMessageBodyResId);
        }
        initAlertDialog(builder);
        return builder.create();
    }

    public void setNegativeButton(int negativeButtonTextResId,
            android.content.DialogInterface.OnClickListener onClickListener) {
        // The setters only store their values; they take effect when onCreateDialog builds the
        // dialog.
        mNegativeButtonTextResId = negativeButtonTextResId;
        mNegativeButtonOnClickListener = onClickListener;
    }

    public void setNeutralButton(int neutralButtonTextResId,
            android.content.DialogInterface.OnClickListener onClickListener) {
        mNeutralButtonTextResId = neutralButtonTextResId;
        mNeutralButtonOnClickListener = onClickListener;
    }

    public void setPositiveButton(int positiveButtonTextResId,
            android.content.DialogInterface.OnClickListener onClickListener) {
        mPositiveButtonTextResId = positiveButtonTextResId;
        mPositiveButtonOnClickListener = onClickListener;
    }
}
