/*
 * Builds and posts the app's status-bar notifications: an ongoing scan-state notification under id
 * 99, a scanning and scan-finished notification under id 1, a call-blocked notification under id
 * 100 and a database-update notification under id 10001. The static notificationManager, builder
 * and iconRes are shared between calls. showScanningNotification creates the builder that
 * updateScanProgress, updateNotificationText and refreshNotification reuse, so it has to run
 * first; refreshNotification calls it itself when builder is null. setIconForState writes iconRes,
 * which the pre-Lollipop small icon and getStateColor both read, so it must be called before the
 * notification is built. On Lollipop and later a white icon is used, and the state is shown
 * through the accent colour instead.
 */
package com.alvinix.cisme.antivirus.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.ScanLists;
import com.alvinix.cisme.antivirus.model.ScanStatus;
import com.alvinix.cisme.antivirus.model.ScannableItemInfo;
import com.alvinix.cisme.antivirus.scan.SingleScanHelper;
import com.alvinix.cisme.antivirus.scanresult.RiskState;
import com.alvinix.cisme.antivirus.scanresult.ScanStateHelper;
import com.alvinix.cisme.antivirus.ui.activity.AntivirusMainActivity;
import com.alvinix.cisme.antivirus.ui.activity.CallBlockingActivity;
import com.alvinix.cisme.antivirus.ui.activity.EntranceActivity;
import com.alvinix.cisme.antivirus.ui.fragment.callblocking.CallBlockingFragment;
import com.mobifone.antivirus.R;

import java.util.Iterator;

/**
 * Contains auxiliary functions to show and manage the system notifications.
 */
@SuppressWarnings("deprecation")
public final class NotificationHelper
{
    /**
     * Private constructor for util class.
     */
    private NotificationHelper()
    {

    }

    /**
     * Class' tag for logging purposes.
     */
    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * A reference to {@link android.app.NotificationManager}.
     */
    static NotificationManager notificationManager;

    /**
     * A reference to {@link android.support.v4.app.NotificationCompat.Builder}.
     */
    private static NotificationCompat.Builder builder;

    /**
     * Drawable for the current risk state, green until something changes it. Only setIconForState
     * and showUpdateNotification write it. getStateColor reads it to choose the colour, which
     * keeps the icon and the colour in step.
     */
    private static int iconRes = R.drawable.ic_launcher_green_notf;

    /**
     * Find launch intent for application when its package name is known.
     * 
     * @param context
     *            the application's context
     * @param packageName
     *            the package name of the application
     * @return the launch intent for the application
     */
    private static Intent getLaunchIntent(final Context context, final String packageName)
    {
        // getPackageInfo throws for an unknown package, which sends control to the catch block.
        // The query is a MAIN/LAUNCHER intent limited to that package, and it is used only to find
        // the launcher activity.
        Intent intent = null;
        try {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);

            final Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);

            final Iterator<ResolveInfo> iterator = context.getPackageManager().queryIntentActivities(resolveIntent, 0).iterator();
            // Only the first launcher activity is used. When the package has none, next() throws
            // NoSuchElementException and the method returns null.
            final ResolveInfo ri = iterator.next();

            if (ri != null) {
                final String pkgName = ri.activityInfo.packageName;
                final String className = ri.activityInfo.name;

                // The result is a new explicit intent that carries only the action, the category
                // and the component. The flags set on resolveIntent were used for the query alone
                // and are not copied here.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);

                final ComponentName cn = new ComponentName(pkgName, className);

                intent.setComponent(cn);
            }
        } catch (final Exception e) {
            // Any failure is logged and turned into null. Callers have to handle a null intent.
            Log.e(TAG, e.getMessage(), e);
            intent = null;
        }
        return intent;
    }

    /**
     * Shows the notification for scan state: green, red or yellow status
     * notification.
     * 
     * @param context
     *            the application's context
     */
    public static void showStatusNotification(final Context context)
    {
        // When the system notification setting is off, nothing is posted and nothing is changed,
        // not even iconRes.
        final boolean systemNotification = AppPreferences.getInstance(context).isSystemNotificationEnabled();
        if (systemNotification == true) {
            String text = null;
            RiskState scanState = ScanStateHelper.getSavedState();
            // This runs before the builder so that iconRes, and through it getStateColor, match
            // the saved state.
            setIconForState(scanState);
            // SAFE, RISKY and DANGER each get their own text. NO_STATE and any other value fall
            // back to the app title.
            switch (ScanStateHelper.getSavedState()) {
                case SAFE:
                    text = context.getResources().getString(R.string.state_safe);
                    break;
                case RISKY:
                    text = context.getResources().getString(R.string.state_needs_attention);
                    break;
                case DANGER:
                    text = context.getResources().getString(R.string.state_at_risk);
                    break;
                case NO_STATE:
                    text = context.getResources().getString(R.string.app_title);
                    break;
                default:
                    text = context.getResources().getString(R.string.app_title);
                    break;
            }

            // prepare a new notification to show
            final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
            // Lollipop and later get the white silhouette tinted with the state colour. Older
            // versions show the coloured iconRes drawable itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                mBuilder.setContentTitle(context.getString(R.string.app_title)).setContentText(text)
                        .setSmallIcon(R.drawable.white_icon).setOngoing(true);
                mBuilder.setColor(getStateColor(context));

            }
            else {
                mBuilder.setContentTitle(context.getString(R.string.app_title)).setContentText(text).setSmallIcon(iconRes)
                        .setOngoing(true);
            }

            // Tapping opens EntranceActivity with its declared parent activities rebuilt as the
            // back stack.
            final Intent resultIntent = new Intent(context, EntranceActivity.class);
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(EntranceActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
            // reused and its extras are replaced. FLAG_IMMUTABLE stops the holder from changing
            // the intent.
            final PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);

            // updateScanProgress also uses id 99 while system notifications are on, so scan
            // progress and this status replace each other in the same slot.
            nm.notify(99, mBuilder.build());

        }

    }

    /**
     * Cancels a specific notification given by its ID.
     * 
     * @param context
     *            the application's context
     * @param notificationId
     *            ID of the notification to be canceled
     */
    public static void cancelNotification(final Context context, final int notificationId)
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /**
     * Shows the "scanning now" notification.
     * 
     * @param context
     *            the application's context
     * @param si
     *            the scanned item, or null
     */
    public static void showScanningNotification(final Context context, ScannableItemInfo si)
    {
        // This only prepares the shared manager and builder and posts nothing. updateScanProgress,
        // showScanFinishedNotification or refreshNotification later call notify with it.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        builder = new NotificationCompat.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setContentTitle(context.getString(R.string.scanning)).setSmallIcon(R.drawable.white_icon);
            builder.setColor(context.getResources().getColor(R.color.scan_blue));

        }
        else {
            builder.setContentTitle(context.getString(R.string.scanning)).setSmallIcon(R.drawable.ic_launcher_blue_notf);

        }

        Intent intent = new Intent(context, AntivirusMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // With no item, the notification opens AntivirusMainActivity. With an item, it cancels on
        // tap: an item that is not clean opens the main activity with the show_scan_result extra,
        // and a clean one opens the launcher activity found for si.label.
        if (si != null) {
            builder.setAutoCancel(true);
            if (!si.isClean()) {
                intent.putExtra("show_scan_result", true);
            }
            else {
                intent = getLaunchIntent(context, si.label);
            }

        }
        // getLaunchIntent can return null. In that case no content intent is set, and tapping the
        // notification only dismisses it because auto-cancel is on.
        if (intent != null) {
            final PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pi);
        }

    }

    /**
     * Shows the notification to notify of a call being blocked.
     * 
     * @param context
     *            context of use
     * @param callerNumber
     *            the number it's calling
     * @param callerId
     *            the caller id of the calling number, optional
     */
    public static void showCallBlockedNotification(final Context context, final String callerNumber, final String callerId)
    {

        AppPreferences settings = AppPreferences.getInstance(context);

        // The call-blocking notification setting defaults to true when it has never been saved.
        if (settings.sharedPreferences.getBoolean(settings.context.getString(R.string.settings_call_blocking_notification_key),
                true)) {
            String text = null;
            // The static counter is pre-incremented on every shown block and used as a count.
            // Starting from 0, the first block makes it 1 and shows the single-block text with the
            // caller id, or the number when the id is null. A second block makes it 2 and shows
            // the multiple-block text with "2".
            if (++CallBlockingFragment.selectedTab > 1) {
                text =
                        context.getResources().getString(R.string.call_blocking_notification_text_multiple_block,
                                String.valueOf(CallBlockingFragment.selectedTab));
            }
            else if (callerId != null) {
                text = context.getResources().getString(R.string.call_blocking_notification_text_single_block, callerId);
            }
            else {
                text = context.getResources().getString(R.string.call_blocking_notification_text_single_block, callerNumber);
            }

            // prepare a new notification to show
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

            // Both branches auto-cancel and use the same small icon. Lollipop and later add the
            // dangerous colour and their own large icon, and older versions use a different large
            // icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(context.getResources().getColor(R.color.dangerous_primary))
                        .setContentTitle(
                                context.getResources().getString(R.string.call_blocking_notification_settings_category_name))
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.notification_call_blocking_after_lollipop))
                        .setSmallIcon(R.drawable.notification_call_blocking_small_icon);
            }
            else {
                mBuilder.setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_call_blocking_before_lollipop))
                        .setContentTitle(
                                context.getResources().getString(R.string.call_blocking_notification_settings_category_name))
                        .setContentText(text)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.notification_call_blocking_small_icon);
            }

            final Intent resultIntent = new Intent(context, CallBlockingActivity.class);
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            // Adds the back stack for the Intent (but not the Intent itself)
            stackBuilder.addParentStack(CallBlockingActivity.class);
            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            final PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            mBuilder.setContentIntent(resultPendingIntent);

            // Because the id is fixed, each new blocked call replaces the previous notification,
            // and cancelCallBlockedNotification can remove it by the same id.
            notificationManager.notify(100, mBuilder.build());
        }

    }

    /**
     * Only writes iconRes and posts nothing. Notifications that were already built keep their
     * icon. NO_STATE and any other state fall back to blue.
     */
    public static void setIconForState(RiskState state)
    {

        switch (state) {
            case SAFE:
                iconRes = R.drawable.ic_launcher_green_notf;
                break;
            case RISKY:
                iconRes = R.drawable.ic_launcher_yellow_notf;
                break;
            case DANGER:
                iconRes = R.drawable.ic_launcher_red_notf;
                break;
            case NO_STATE:
                iconRes = R.drawable.ic_launcher_blue_notf;
                break;
            default:
                iconRes = R.drawable.ic_launcher_blue_notf;
                break;
        }

    }

    /**
     * Updates the progress during scan.
     * 
     * @param state
     *            the risk state used to pick the notification icon
     * @param context
     *            the application's context
     * @param progress
     *            current progress of scanning
     */
    public static void updateScanProgress(RiskState state, final Context context, final int progress)
    {
        // Needs the builder and manager from showScanningNotification. The bar is determinate on a
        // 0 to 100 scale, so progress 42 shows "42" in the percentage string and the bar 42
        // percent full.
        builder.setContentInfo(context.getResources().getString(R.string.scan_progress_percentage, Integer.toString(progress)));
        builder.setProgress(100, progress, false);
        // The builder's small icon was set earlier and stays as it is. This call only affects
        // later reads of iconRes, such as updateNotificationText and getStateColor.
        setIconForState(state);
        // With system notifications on, progress replaces the status notification under id 99.
        // Otherwise it goes under id 1, the id the scan-finished notification also uses.
        if (AppPreferences.getInstance(context).isSystemNotificationEnabled()) {
            notificationManager.notify(99, builder.build());
        }
        else {
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * Show a new updated notification.
     * 
     * @param context
     *            context of use
     */
    public static void showUpdateNotification(final Context context)
    {
        // Forcing yellow makes getStateColor return the risky colour on Lollipop and later and
        // gives the yellow icon on older versions. iconRes stays yellow for later notifications
        // until setIconForState runs again.
        iconRes = R.drawable.ic_launcher_yellow_notf;

        final String text =
                context.getString(R.string.update_base_cav_updated) + ": " + VirusDatabase.getDatabaseVersion(context);
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setContentTitle(context.getString(R.string.app_title)).setContentText(text)
                .setSubText(context.getString(R.string.tap_to_scan))
                .setColor(context.getResources().getColor(R.color.risky_primary)).setAutoCancel(true)
                .setOngoing(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBuilder.setSmallIcon(R.drawable.white_icon);

            // This replaces the colour set above. Since iconRes is yellow, getStateColor yields
            // the same risky colour.
            mBuilder.setColor(getStateColor(context));

        }
        else {
            mBuilder.setSmallIcon(iconRes);

        }

        final Intent resultIntent = new Intent(context, AntivirusMainActivity.class);
        final TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent
        // itself)
        stackBuilder.addParentStack(AntivirusMainActivity.class);
        // Adds the Intent that starts the Activity to the top of
        // the stack
        stackBuilder.addNextIntent(resultIntent);
        final PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        // The update notification has its own id and is not ongoing, so it does not touch the scan
        // or status notifications.
        nm.notify(10001, mBuilder.build());
    }

    /**
     * Shows the completed scan notification.
     * 
     * @param context
     *            the application's context
     * @param si
     *            the scanned item
     */
    public static void showScanFinishedNotification(final Context context, ScannableItemInfo si)
    {

        // Nothing is shown unless SingleScanHelper.shouldShowPopup allows it for this item.
        if (SingleScanHelper.shouldShowPopup(si, context)) {

            String state = null;
            // RISK maps to DANGER, NEEDS_ATTENTION to RISKY, and any other status to SAFE. Setting
            // iconRes here makes the colour applied in updateNotificationText match.
            if (si.status.equals(ScanStatus.RISK)) {
                setIconForState(RiskState.DANGER);
                state = context.getString(R.string.state_at_risk);
            }
            else if (si.status.equals(ScanStatus.NEEDS_ATTENTION)) {
                setIconForState(RiskState.RISKY);
                state = context.getString(R.string.state_needs_attention);

            }
            else {
                setIconForState(RiskState.SAFE);
                state = context.getString(R.string.state_safe);
            }

            // A fresh shared builder is created with the tap action for this item. The next call
            // then replaces its title and text and clears the progress bar.
            showScanningNotification(context, si);

            updateNotificationText(context, context.getString(R.string.scanning_finished), (state + ": " + si.packageName));

            notificationManager.notify(1, builder.build());

            // After 5000 ms on the main thread, the finished notification under id 1 is removed.
            // If the setting is on at that moment, the status notification is posted again, so a
            // change made during the delay is respected.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    if (notificationManager != null) {
                        notificationManager.cancel(1);
                        boolean showSysNotf = AppPreferences.getInstance(context).isSystemNotificationEnabled();
                        if (showSysNotf) {
                            showStatusNotification(context);
                        }

                    }
                }
            }, 5000);

        }

    }

    /**
     * Changes only the shared builder and posts nothing. setProgress(0, 0, false) removes the
     * progress bar, and the builder must already exist.
     */
    private static void updateNotificationText(Context context, String title, String contentText)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.white_icon).setContentTitle(title).setContentText(contentText)
                    .setProgress(0, 0, false);
            builder.setColor(getStateColor(context));

        }
        else {
            builder.setSmallIcon(iconRes).setContentTitle(title).setContentText(contentText)
                    .setProgress(0, 0, false);

        }
    }

    /**
     * Refresh the notification after scan is completed.
     * 
     * @param context
     *            the application's context
     */
    public static void refreshNotification(final Context context)
    {
        // The builder must exist before it is reused.
        if (builder == null) {
            showScanningNotification(context, null);
        }
        String text = null;
        RiskState scanState = ScanStateHelper.getSavedState();
        // The same saved state chooses both iconRes and the text below.
        setIconForState(scanState);

        switch (scanState) {
            case SAFE:
                text = context.getString(R.string.secure);
                break;
            case RISKY:

                // For RISKY, the risk text shows the ignoredFiles count when attention apps exist.
                // Otherwise the same format gets the check-system-status string.
                if (ScanStateHelper.hasAttentionApps()) {
                    text =
                            String.format(context.getString(R.string.notif_scan_result_risk_text),
                                    ScanLists.ignoredFiles.size());
                }
                else {
                    text =
                            String.format(context.getString(R.string.notif_scan_result_risk_text),
                                    context.getString(R.string.check_system_status));
                }
                break;
            case DANGER:

                // For DANGER with no ignored files, only the quarantine count is shown. For
                // example, 3 quarantined and 2 ignored files instead use the combined text with 3
                // and 2.
                if (ScanLists.ignoredFiles.size() == 0) {
                    text =
                            String.format(context.getString(R.string.notif_scan_result_risk_text),
                                    ScanLists.quarantinedFiles.size());
                }
                else {
                    text =
                            String.format(
                                    context.getString(R.string.notif_scan_result_risk_and_needs_attention_text),
                                    ScanLists.quarantinedFiles.size(), ScanLists.ignoredFiles.size());
                }
                break;
            default:
                // Only NO_STATE or another unlisted state reaches this branch, and it shows the
                // plain scanning-finished string.
                text = String.format(context.getString(R.string.scanning_finished));
        }

        updateNotificationText(
                context, context.getString(R.string.scanning_finished), text);

        boolean showSysNotf =
                AppPreferences.getInstance(context).isSystemNotificationEnabled();
        // With system notifications on, the updated builder is not posted and the status
        // notification under id 99 is shown instead. Otherwise the builder is posted under id 1.
        if (showSysNotf) {
            showStatusNotification(context);
        }
        else {
            notificationManager.notify(1, builder.build());
        }
    }

    /**
     * Cancels the notification that the call was blocked.
     * 
     * @param context
     *            context of use
     */
    public static void cancelCallBlockedNotification(final Context context)
    {
        NotificationManager statusNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 100 matches the one showCallBlockedNotification posts under.
        statusNotificationManager.cancel(100);
    }

    private static int getStateColor(Context con)
    {
        // The colour is derived from iconRes, not passed in, so it follows the last
        // setIconForState or showUpdateNotification call. Red maps to dangerous, yellow to risky,
        // green to safe dark and blue to scan blue; any other drawable gets the disabled colour.
        return (iconRes == R.drawable.ic_launcher_red_notf) ? con.getResources().getColor(R.color.dangerous_primary)
                : (iconRes == R.drawable.ic_launcher_yellow_notf) ? con.getResources().getColor(R.color.risky_primary)
                        : (iconRes == R.drawable.ic_launcher_green_notf) ? con.getResources()
                                .getColor(R.color.safe_primary_dark)
                                : (iconRes == R.drawable.ic_launcher_blue_notf) ? con.getResources().getColor(R.color.scan_blue)
                                        : con.getResources().getColor(R.color.disabled_button_bg);

    }
}
