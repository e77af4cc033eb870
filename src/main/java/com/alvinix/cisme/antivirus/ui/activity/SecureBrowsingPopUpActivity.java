/*
 * Shows a dialog about a URL flagged by secure browsing and asks whether to delete the bookmarks
 * that point to it. The URL comes from the app_name extra and is shown in the verdict slot of the
 * shared scan-result layout, which is restyled with fixed risky colours and texts. Yes deletes the
 * matching bookmarks through BookmarkReader and then dismisses the dialog. Ignore or back only
 * dismiss it, and the dismiss listener finishes the activity.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvinix.cisme.antivirus.bookmarks.BookmarkReader;
import com.alvinix.cisme.antivirus.uilib.activity.BaseDialogActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.mobifone.antivirus.R;

/**
 * Dialog-style screen asking whether to delete bookmarks whose URL was flagged.
 */
public class SecureBrowsingPopUpActivity extends BaseDialogActivity {
    private SecureBrowsingPopUpActivity activityContext;
    private Dialog dialog;
    private String flaggedUrl;
    private String packageName;
    private String verdict;

    @Override
    public void onBackPressed() {
        // Dismissing fires the dismiss listener, which finishes the activity, so back never leaves
        // a bare screen open.
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_transparent_black);
        AnalyticsHelper.sendScreenView(this, "SecureBrowsingPopUp");
        activityContext = this;

        {
            Bundle extras = getIntent().getExtras();
            // The flagged URL arrives in the app_name extra.
            flaggedUrl = extras.getString("app_name");
            packageName = extras.getString("package_name");
            verdict = extras.getString("verdict");
        }
        dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        // This is how we set our custom view into the dialog.
        dialog.setContentView(R.layout.fragment_antivirus_scan_result_operation);

        TextViewCustom ignoreActionButton = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomIgnore);
        TextViewCustom uninstallActionButton = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomUninstall);
        // The layout's uninstall button is used as the yes answer, with its label in upper case.
        uninstallActionButton.setText(getString(R.string.yes).toUpperCase());
        ignoreActionButton.setText(R.string.ignore);

        ignoreActionButton.setOnClickListener(actionClickListener);
        uninstallActionButton.setOnClickListener(actionClickListener);

        LinearLayout titleContainer = (LinearLayout) dialog.findViewById(R.id.titleContainer);

        TextViewCustom title = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomTitle);
        ImageView icon = (ImageView) dialog.findViewById(R.id.ImageViewDangerIcon);
        TextViewCustom dangerType = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomDangerType);

        ImageView appIcon = (ImageView) dialog.findViewById(R.id.ImageViewAppIcon);
        TextViewCustom problemName = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomAppName);
        TextViewCustom behaviorText = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomBehavior);
        TextViewCustom verdictTextView = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomVerdict);

        behaviorText.setText(getString(R.string.secure_browsing_question));
        appIcon.setImageResource(R.drawable.url_malware);

        title.setText(getString(R.string.secure_browsing_title));
        problemName.setSingleLine(false);
        problemName.setTextColor(getResources().getColor(R.color.black));
        problemName.setText(getString(R.string.secure_browsing_popup_attention));

        // The URL takes the place of the verdict text in the shared layout.
        verdictTextView.setText(flaggedUrl);

        int dangerColor = 0;
        int dangerDrawableId = 0;
        int dangerTextId = 0;
        // The colour, icon and label are always the risky style; no extra changes them.
        dangerColor = getResources().getColor(R.color.dangerous_primary);
        dangerDrawableId = R.drawable.risk_small;
        dangerTextId = R.string.risky_uppercase;

        icon.setImageResource(dangerDrawableId);
        icon.setBackgroundColor(dangerColor);
        titleContainer.setBackgroundColor(dangerColor);
        dangerType.setText(dangerTextId);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.TextViewCustomUninstall:
                    // A failure while deleting is logged, and the case falls through to the ignore
                    // branch, so the dialog is dismissed either way.
                    try {
                        BookmarkReader.deleteBookmarksByUrl(activityContext, flaggedUrl);
                    } catch (Exception e) {
                        Log.e("SecureBrowsingPopUp", e.getMessage(), e);
                    }
                case R.id.TextViewCustomIgnore:
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
