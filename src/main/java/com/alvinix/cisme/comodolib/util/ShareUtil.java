package com.alvinix.cisme.comodolib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.util.List;

/**
 * Utility class for sharing app info.
 */
public class ShareUtil {

    private static final String TAG = ShareUtil.class.getName();

    // Prevent instantiating
    private ShareUtil() {}

    /**
     * Return the App store's URI.
     * Try to fetch "market://details..." first to make sure that user has installed Google Play.
     * If it can't be fetch, fall back to "https://play.google.com/...
     *
     * @param context Package context
     * @param packageName Android package name of the app
     * @return App store's URI
     */
    public static String getMarketURI(Context context, String packageName) {

        String myUrl;

        try {
            PackageManager pm = context.getPackageManager();

            String marketUri = "market://details?id=" + packageName;
            String shareUri = "https://play.google.com/store/apps/details?id=" + packageName;

            Uri uri = Uri.parse(marketUri);
            Uri uri2 = Uri.parse(shareUri);

            Intent intent = new Intent(Intent.ACTION_VIEW).setData(uri);

            if (intent.resolveActivity(pm) != null) {
                myUrl = marketUri;
            } else if (intent.setData(uri2).resolveActivity(pm) != null) {
                myUrl = shareUri;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            myUrl = "";
        }

        return myUrl;
    }

    /**
     * Rate the App using either Andoid store or any other default browser available on the device.
     *
     * @param context Package context
     * @param packageName Android package name of the app
     */
    public static void rateTheApp(Context context, String packageName) {

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);

        try {
            // An empty URI resolves to no activity, so nothing is started.
            viewIntent.setData(Uri.parse(getMarketURI(context, packageName)));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        List<ResolveInfo> otherApps = context.getPackageManager()
                .queryIntentActivities(viewIntent, 0);
        // Starts the activity only if some app can handle the view intent.
        if (otherApps.size() > 0) {
            context.startActivity(viewIntent);
        }
    }

    /**
     * Share the App with friends.
     *  @param context Package context
     * @param dialogTitle Dialog title
     * @param shareMessage Message to be shared
     */
    public static void shareApp(Context context, String dialogTitle, String shareMessage) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sharingIntent.setType("text/plain");
        // Always shows a chooser, even when only one app can share.
        context.startActivity(Intent.createChooser(sharingIntent, dialogTitle));
    }

}
