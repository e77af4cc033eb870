/*
 * Shows a dialog for a threat found by real-time protection, for either an installed app or a file
 * on the SD card. onCreate reads the threat from the intent extras. If the app is no longer
 * installed and the item is not an SD-card file, it shows only a short alert. Otherwise it
 * registers a package-removed receiver, builds the result dialog and styles it by threat type.
 * Each button and the back key dismiss the dialog, and the dismiss listener finishes the activity.
 * finish then scans any path that RecursiveFileObserver hands back. For SD-card files the
 * package_name extra is passed to FileActions as the file to delete or install.
 */
package com.alvinix.cisme.antivirus.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvinix.cisme.analytics.TextFormatter;
import com.alvinix.cisme.antivirus.adapter.ListCacheUtils;
import com.alvinix.cisme.antivirus.db.util.SafeListHelper;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.process.ProcessKiller;
import com.alvinix.cisme.antivirus.scan.RecursiveFileObserver;
import com.alvinix.cisme.antivirus.uilib.activity.BaseDialogActivity;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.view.TextViewCustom;
import com.alvinix.cisme.antivirus.util.AnalyticsHelper;
import com.alvinix.cisme.antivirus.util.AppPackageUtils;
import com.alvinix.cisme.antivirus.util.FileActions;
import com.mobifone.antivirus.R;

/**
 * Both the dialog buttons and the receiver end by calling finish, through the dismiss listener or
 * directly, so the closing scan in finish runs on each of these paths.
 */
public class RealTimeProtectionPopUpActivity extends BaseDialogActivity {
    private RealTimeProtectionPopUpActivity activityContext;
    private String appName;
    private String packageName;
    private int threatType;
    private String verdict;
    private Dialog dialog;
    private NotificationManager notificationManager;
    private boolean sdCardFile = false;
    private String action;

    /**
     * The notification id is the hash code of packageName, so it matches a notification posted
     * under that same id. The cancel runs on a new thread and is skipped when packageName is null.
     */
    private void cancelNotification() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (packageName != null)
                    notificationManager.cancel(packageName.hashCode());
            }
        }).start();
    }

    @Override
    public void finish() {
        // Asks RecursiveFileObserver for a path and, if one is returned, scans it before the
        // activity closes.
        String pathToScan = RecursiveFileObserver.pollPendingPath();
        if (pathToScan != null)
            RecursiveFileObserver.scanFile(this, pathToScan);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // With the result dialog up, dismissing it fires the dismiss listener, which calls finish.
        // In the not-installed branch the dialog field stays null and the default back behaviour
        // runs.
        if (dialog != null)
            dialog.dismiss();
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_transparent_black);
        AnalyticsHelper.sendScreenView(this, "RealTimeProtectionPopUp");
        activityContext = this;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Bundle extras = getIntent().getExtras();
        appName = extras.getString("app_name");
        packageName = extras.getString("package_name");
        threatType = extras.getInt("type");
        verdict = extras.getString("verdict");
        sdCardFile = extras.getBoolean("is_sd_card_file");
        action = extras.getString("action");

        // Installed apps are checked by package name; SD-card files skip the check because their
        // name is not an installed package.
        if (!sdCardFile && !AppPackageUtils.isPackageInstalled(activityContext, packageName)) {
            new AlertDialog.Builder(activityContext)
                    .setTitle(R.string.application_not_found_title)
                    .setMessage(R.string.application_not_found_body)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activityContext.finish();
                        }
                    })
                    .show();
        } else {
            IntentFilter packageRemovedFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
            // ACTION_PACKAGE_REMOVED broadcasts carry a package: URI, and a filter without this
            // scheme would not match them.
            packageRemovedFilter.addDataScheme("package");
            activityContext.registerReceiver(packageRemovedReceiver, packageRemovedFilter);
            // The same receiver is also registered with the local broadcast manager; onDestroy
            // unregisters both.
            LocalBroadcastManager.getInstance(activityContext).registerReceiver(packageRemovedReceiver, packageRemovedFilter);

            dialog = new Dialog(this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            // This is how we set our custom view into the dialog.
            dialog.setContentView(R.layout.fragment_antivirus_scan_result_operation);

            TextViewCustom ignoreActionButton = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomIgnore);
            TextViewCustom uninstallActionButton = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomUninstall);
            // For SD-card files the uninstall button reads remove. The ignore button reads install
            // anyway only when the action is INSTALL_PACKAGE; otherwise it is hidden.
            if (sdCardFile) {
                uninstallActionButton.setText(R.string.remove);
                if (action != null && action.equals("INSTALL_PACKAGE"))
                    ignoreActionButton.setText(R.string.install_anyway);
                else
                    ignoreActionButton.setVisibility(View.GONE);
            }

            ignoreActionButton.setOnClickListener(actionClickListener);
            uninstallActionButton.setOnClickListener(actionClickListener);

            LinearLayout titleContainer = (LinearLayout) dialog.findViewById(R.id.titleContainer);

            TextViewCustom title = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomTitle);
            ImageView icon = (ImageView) dialog.findViewById(R.id.ImageViewDangerIcon);
            TextViewCustom dangerType = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomDangerType);

            ImageView appIcon = (ImageView) dialog.findViewById(R.id.ImageViewAppIcon);
            TextViewCustom appNameTextView = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomAppName);
            TextViewCustom verdictTextView = (TextViewCustom) dialog.findViewById(R.id.TextViewCustomVerdict);

            TextViewCustom textViewDesc1 = (TextViewCustom) dialog.findViewById(R.id.textViewDesc1);
            TextViewCustom textViewDesc2 = (TextViewCustom) dialog.findViewById(R.id.textViewDesc2);
            TextViewCustom textViewDesc3 = (TextViewCustom) dialog.findViewById(R.id.textViewDesc3);
            TextViewCustom[] textViews = {textViewDesc1, textViewDesc2, textViewDesc3};

            title.setText(getString(R.string.malware_found));
            appNameTextView.setText(appName);
            verdictTextView.setText("(" + verdict + ")");
            // The three description lines are filled from the verdict text.
            ListCacheUtils.fillLines(this, textViews, verdict);

            int dangerColor = 0;
            int dangerDrawableId = 0;
            int dangerTextId = 0;
            // Only types 1 and 2 choose an icon, colour and label. Type 1 gives the attention
            // style and type 2 the risky style, each with an SD-card text variant; other types
            // keep the zero values.
            if (threatType == 1) {
                dangerDrawableId = R.drawable.attention_small;
                dangerColor = getResources().getColor(R.color.risky_primary);
                dangerTextId = sdCardFile ? R.string.needs_attention_scan_result_sd : R.string.needs_attention_scan_result;
            } else if (threatType == 2) {
                dangerDrawableId = R.drawable.risk_small;
                dangerColor = getResources().getColor(R.color.dangerous_primary);
                dangerTextId = sdCardFile ? R.string.risk_scan_result_sd : R.string.risky_uppercase;
            }
            icon.setImageResource(dangerDrawableId);
            icon.setBackgroundColor(dangerColor);
            titleContainer.setBackgroundColor(dangerColor);
            dangerType.setText(dangerTextId);

            // The app icon is set only when one is found, which for an SD-card file or a removed
            // app may not be the case.
            Drawable appIconDrawable = AppPackageUtils.getAppIcon(this, packageName);
            if (appIconDrawable != null)
                appIcon.setImageDrawable(appIconDrawable);

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Each dismissal closes the activity, which also runs the path scan in finish.
                    finish();
                }
            });

            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering from the local manager is outside the try; the system registration is
        // inside it, because that call throws if the receiver was never registered, as in the
        // not-installed branch. When it throws, cancelNotification is skipped too.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(packageRemovedReceiver);
        try {
            unregisterReceiver(packageRemovedReceiver);
            cancelNotification();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.TextViewCustomIgnore:
                    // The ignore button installs the file when the action is INSTALL_PACKAGE.
                    // Otherwise it adds the item to the safe list and cancels its notification.
                    // Both paths then call ProcessKiller.stop.
                    if (action != null && action.equals("INSTALL_PACKAGE")) {
                        FileActions.installApk(RealTimeProtectionPopUpActivity.this, packageName);
                    } else {
                        AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("RealTimeProtectionPopUp", "BUTTON_CLICK"), "IGNORE_PERMANENTLY", "", 0);
                        ScannableItemInfo info = new ScannableItemInfo();
                        info.packageName = appName;
                        info.label = packageName;
                        SafeListHelper.addToSafeList(activityContext, info);
                        cancelNotification();
                    }
                    ProcessKiller.stop();
                    break;
                case R.id.TextViewCustomUninstall:
                    // SD-card files are deleted on the spot, with a toast for success or failure.
                    // Apps get the system uninstall screen for their package: URI, and the package
                    // is handed to ProcessKiller.
                    if (sdCardFile) {
                        int message;
                        if (FileActions.deleteFile(RealTimeProtectionPopUpActivity.this, packageName)) {
                            AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("RealTimeProtectionPopUp", "BUTTON_CLICK"), "REMOVE_FILE", "", 0);
                            message = R.string.file_deleted;
                        } else
                            message = R.string.unable_to_delete_file;
                        Toast.makeText(RealTimeProtectionPopUpActivity.this, getString(message), Toast.LENGTH_SHORT).show();
                    } else {
                        AnalyticsHelper.sendEvent(TextFormatter.joinWithDash("RealTimeProtectionPopUp", "BUTTON_CLICK"), "UNINSTALL", "", 0);
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.fromParts("package", packageName, null));
                        startActivity(intent);
                        ProcessKiller.setPackageName(packageName);
                    }
                    cancelNotification();
                    break;
                default:
                    break;
            }

            // Every click ends here. Dismissing fires the dismiss listener, which finishes the
            // activity.
            dialog.dismiss();
        }
    };

    private BroadcastReceiver packageRemovedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri uri = intent.getData();
            // For example, data package:com.example.app yields com.example.app, which is compared
            // with the package this popup shows; other removals are ignored.
            String pkgName = uri.getSchemeSpecificPart();

            if (packageName.equals(pkgName)) {
                cancelNotification();
                finish();
            }
        }
    };
}
