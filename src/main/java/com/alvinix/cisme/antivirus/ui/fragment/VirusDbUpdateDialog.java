/*
 * Builds one AlertDialog whose status text, progress bars and three buttons are arranged by an
 * integer dialog type once the dialog is shown. The static factories set the type, title and
 * message. Callers then set the public text resources and click listeners, or call
 * setNeutralButton, before showing it, because onShow reads them at that moment. Buttons are
 * created with null listeners and get View.OnClickListeners in onShow, which replace the dialog's
 * own click handling. onKey turns the back key into cancelListener or a plain dismiss.
 */
package com.alvinix.cisme.antivirus.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.comodolib.uilib.fragment.BaseDialogFragment;
import com.mobifone.antivirus.R;

public final class VirusDbUpdateDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * The label for the positive button, used only for type 1; it must name a real string resource
     * by then, since setText cannot resolve the default -1.
     */
    public int positiveTextRes = -1;

    public int negativeTextRes = -1;

    /**
     * 0 is update checking, 1 new update available, 2 downloading, 3 download error and 4 download
     * completed, as the screen names sent in onShow show.
     */
    private int dialogType;
    private String title = null;
    private String message = null;
    /**
     * The neutral label for types 0, 2, 3 and 4, set through setNeutralButton; like the positive
     * label, it must be set to a real resource before showing.
     */
    private int neutralTextRes = -1;

    private TextViewCustom statusText = null;
    private AlertDialog alertDialog = null;
    private Button positiveButton = null;
    private Button negativeButton = null;
    private Button neutralButton = null;
    private View.OnClickListener neutralClickListener = null;
    public View.OnClickListener positiveClickListener = null;
    public View.OnClickListener negativeClickListener = null;
    public View.OnClickListener cancelListener = null;
    /**
     * Assigned in onShow only for types 0 and 2 (indeterminate and horizontal bar), so it stays
     * null until the dialog has been shown and for other types.
     */
    public ProgressBar progressBar = null;

    public VirusDbUpdateDialog() {

    }

    /**
     * @param type update dialog type
     */
    public static VirusDbUpdateDialog createWithResources(int type, int idTitle, int idMessage) {
        VirusDbUpdateDialog dialog = new VirusDbUpdateDialog();
        dialog.dialogType = type;
        try {
            dialog.title = ComodoApplication.getAppContext().getResources().getString(idTitle);
        } catch (Resources.NotFoundException ex) {
            dialog.title = "";
        }
        dialog.message = ComodoApplication.getAppContext().getString(idMessage);
        return dialog;
    }

    public static VirusDbUpdateDialog createWithText(String title, String message) {
        VirusDbUpdateDialog dialog = new VirusDbUpdateDialog();
        // Text-based dialogs always use type 4, the completed layout with just the neutral button.
        dialog.dialogType = 4;
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    /**
     * Only called from onShow, after neutralButton has been fetched from the shown dialog.
     */
    private void setupNeutralButton() {
        neutralButton.setText(neutralTextRes);
        neutralButton.setOnClickListener(neutralClickListener);
    }

    /**
     * Only stores the values; they take effect when onShow runs, so calling this after the dialog
     * is shown changes nothing on screen.
     */
    public void setNeutralButton(int neutralRes, View.OnClickListener listener) {
        neutralTextRes = neutralRes;
        neutralClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_virus_db_update, null);
        statusText = (TextViewCustom) view.findViewById(R.id.text_view_status_definition);
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.dialog_fragment_popup);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(contextThemeWrapper);
        alertBuilder.setTitle(title);
        alertBuilder.setView(view);
        // Buttons are declared here only so that getButton returns them in onShow; their labels
        // and handlers are replaced or hidden there.
        alertBuilder.setPositiveButton(R.string.ok, null);
        alertBuilder.setNegativeButton(R.string.cancel, null);
        alertBuilder.setNeutralButton(R.string.no, null);
        alertDialog = alertBuilder.create();

        // Configure buttons and progress views once the dialog is shown
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dlgInterface) {

                // AlertDialog buttons exist only after the dialog is shown, which is why they are
                // fetched inside the show listener.
                positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                neutralButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);

                // For type 2 the message is set but not visible, since the status text is hidden
                // below.
                if (message != null) {
                    setStatusMessage(message);
                }

                if (dialogType == 0)             // update is checking
                {
                    // Send screen view analytics
                    AnalyticsHelper.sendScreenView(getActivity(), "DB_UPDATE_CHECKING_DIALOG");


                    progressBar = (ProgressBar) view.findViewById(R.id.update_progress_indeterminite);
                    progressBar.setVisibility(View.VISIBLE);
                    neutralButton.setVisibility(View.VISIBLE);
                    positiveButton.setVisibility(View.GONE);
                    negativeButton.setVisibility(View.GONE);

                    setupNeutralButton();
                } else if (dialogType == 1)  // new update available
                {
                    // Send screen view analytics
                    AnalyticsHelper.sendScreenView(getActivity(), "NEW_DB_AVAILABLE_DIALOG");

                    neutralButton.setVisibility(View.GONE);
                    positiveButton.setVisibility(View.VISIBLE);
                    negativeButton.setVisibility(View.VISIBLE);

                    positiveButton.setText(positiveTextRes);
                    // A View.OnClickListener set on the button replaces the dialog's own click
                    // handling, so pressing it no longer dismisses the dialog unless the listener
                    // does.
                    positiveButton.setOnClickListener(positiveClickListener);

                    negativeButton.setText(negativeTextRes);
                    negativeButton.setOnClickListener(negativeClickListener);
                } else if (dialogType == 2) {
                    // Send screen view analytics
                    AnalyticsHelper.sendScreenView(getActivity(), "DB_DOWNLOADING_DIALOG");


                    // Downloading uses the horizontal bar; callers can reach it through the public
                    // progressBar field once the dialog is shown.
                    progressBar = (ProgressBar) view.findViewById(R.id.update_progress_horizontal);
                    progressBar.setVisibility(View.VISIBLE);
                    neutralButton.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);

                    positiveButton.setVisibility(View.GONE);
                    negativeButton.setVisibility(View.GONE);
                    setupNeutralButton();
                } else if (dialogType == 3) {
                    // Send screen view analytics
                    AnalyticsHelper.sendScreenView(getActivity(), "ERROR_WHILE_DOWNLOADING_DB_DIALOG");

                    neutralButton.setVisibility(View.VISIBLE);
                    positiveButton.setVisibility(View.GONE);
                    negativeButton.setVisibility(View.GONE);

                    setupNeutralButton();
                } else if (dialogType == 4) {
                    // Send screen view analytics
                    AnalyticsHelper.sendScreenView(getActivity(), "DB_DOWNLOAD_COMPLETED_DIALOG");

                    neutralButton.setVisibility(View.VISIBLE);
                    positiveButton.setVisibility(View.GONE);
                    negativeButton.setVisibility(View.GONE);

                    setupNeutralButton();
                }
            }
        });

        return alertDialog;
    }

    private void setStatusMessage(String message) {
        if (statusText != null) {
            statusText.setText(message);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true for every key that arrives here, so none of them is passed on for default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelListener != null) {
                // The listener receives a null view, so it must not rely on its argument.
                cancelListener.onClick(null);
            } else {
                dismiss();
            }
        }
        return true;
    }
}
