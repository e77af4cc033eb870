/*
 * Base class for database updaters that fetch a remote version file and download new databases
 * through a FileDownloader. check() tests connectivity and the Wi-Fi-only preference, then either
 * downloads version.txt into a file named VERSION or, when versionInfo is already set, asks
 * isVersionCurrent. Subclasses supply getDbName, onDownloaded, which receives the finished file on
 * the download thread, onUpdateDone, and may override isVersionCurrent; parseVersionFile fills
 * versionInfo from key=value lines, and downloadFiles saves databases under tmp_ names, asking the
 * user first when UI is shown. Updaters chain through nextUpdater: chainUpdate passes the parsed
 * versionInfo on and runs the next check.
 */
package com.alvinix.cisme.antivirus.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alvinix.cisme.AppPreferences;
import com.alvinix.cisme.antivirus.ui.fragment.VirusDbUpdateDialog;
import com.alvinix.cisme.antivirus.util.ConnectionChecker;
import com.alvinix.cisme.antivirus.util.FileUtil;
import com.alvinix.cisme.comodolib.comodonavigationdrawer.activity.BaseToolbarLibActivity;
import com.mobifone.antivirus.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class VirusDbUpdater {
    /**
     * Neutral-button handler for the error and checking dialogs; it dismisses the underlying
     * Dialog obtained from getDialog().
     */
    private class CancelListener implements View.OnClickListener {

        private final VirusDbUpdateDialog dialog;

        CancelListener(VirusDbUpdateDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.getDialog().dismiss();
        }
    }

    /**
     * Handler for declining a download: it closes the prompt and still moves on to the next
     * updater in the chain.
     */
    private class DismissListener implements View.OnClickListener {

        private final VirusDbUpdateDialog dialog;

        DismissListener(VirusDbUpdateDialog dialog) {
            this.dialog = dialog;
        }

        public void onClick(View v) {
            dialog.dismiss();
            chainUpdate();
        }
    }

    /**
     * Values parsed from the version file; the -1 versions, 0 app version and empty strings remain
     * for any key the file lacks.
     */
    final class VersionInfo {

        protected String virusDbMd5;
        protected String addDetectorMd5;
        protected String signsMd5;
        protected float virusDbVersion;
        protected int addDetectorVersion;
        protected int signsVersion;
        protected int appVersion;
        protected String appMessage;
        protected String appMd5;

        VersionInfo () {
            virusDbMd5 = "";
            addDetectorMd5 = "";
            signsMd5 = "";
            virusDbVersion = -1;
            addDetectorVersion = -1;
            signsVersion = -1;
            appVersion = 0;
            appMessage = "";
            appMd5 = "";
        }
    }

    private static final String TAG = VirusDbUpdater.class.getSimpleName();
    // the update server; the update.url setting points the app at another one
    static final String UPDATE_URL = System.getProperty("update.url", "http://updates.vendor.example");
    protected Context context;
    protected FileDownloader downloader;
    protected Handler handler;
    protected VirusDbUpdateDialog dialog;
    protected boolean showUi;
    protected VersionInfo versionInfo;
    /**
     * Destination name for the downloaded version file inside the files directory.
     */
    final String versionKey = "VERSION";
    /**
     * Made by the constructor's posted runnable, so null until that runs and never set when there
     * is no handler.
     */
    Toast toast;
    /**
     * Holds isVersionCurrent's result from a check that reused versionInfo; showUpToDate shows its
     * toast only when this is true.
     */
    boolean hasPendingCheck;
    protected VirusDbUpdater nextUpdater;

    public VirusDbUpdater (Context context, Handler callbackHandler, boolean showNotification) {
        hasPendingCheck = false;
        nextUpdater = null;
        this.downloader = new FileDownloader(context, callbackHandler);
        this.context = context;
        this.handler = callbackHandler;
        this.showUi = showNotification;
        if (this.handler != null) {
            // Toast.makeText needs a thread with a Looper, so creation is posted to the handler
            // instead of done here.
            Runnable runnableToast = new Runnable() {
                public void run() {
                    toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                }
            };
            handler.post(runnableToast);
        }
    }

    /**
     * Takes the text between the last slash and the last dot, adds getDbName and prefixes tmp_;
     * for a URL ending /bases.cvd and a name X this gives tmp_basesX, and a URL whose last dot
     * comes before its last slash makes substring throw.
     */
    private String buildTempName (String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1,
                url.lastIndexOf("."));
        fileName += getDbName();
        return "tmp_" + fileName;
    }

    protected abstract String getDbName ();

    /**
     * Returns what FileUtil.md5Hex gives for the file rather than its text, or an empty string
     * when that call throws.
     */
    protected static String readFile(File file) {
        String contents = "";
        try {
            contents = FileUtil.md5Hex(file);
        } catch (Exception ioe) {
            Log.e(TAG, ioe.getMessage(), ioe);
        }
        return contents;
    }

    /**
     * Each line is split on '=', so virusdb=12.5 sets virusDbVersion to 12.5 and unknown keys are
     * ignored; a value containing '=' keeps only its first part, and a known key without a value
     * or with a bad number throws, ending parsing with later keys left at defaults.
     */
    protected final void parseVersionFile(File file) {
        BufferedReader reader = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            // Replaced only after the file opens, so a missing file leaves the previous
            // versionInfo in place.
            versionInfo = new VersionInfo();
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.trim().split("=");
                if (tokens[0].equals("app"))
                    versionInfo.appVersion = Integer.parseInt(tokens[1]);
                else if (tokens[0].equals("app_msg")) {
                    versionInfo.appMessage = tokens[1];
                    // Turns the literal backslash-n sequences of the file into real line breaks.
                    versionInfo.appMessage = versionInfo.appMessage.replace("\\n", "\n");
                } else if (tokens[0].equals("app_md5"))
                    versionInfo.appMd5 = tokens[1];
                else if (tokens[0].equals("virusdb"))
                    versionInfo.virusDbVersion = Float.parseFloat(tokens[1]);
                else if (tokens[0].equals("addetectordb"))
                    versionInfo.addDetectorVersion = Integer.parseInt(tokens[1]);
                else if (tokens[0].equals("signsdb"))
                    versionInfo.signsVersion = Integer.parseInt(tokens[1]);
                else if (tokens[0].equals("virusdb_md5"))
                    versionInfo.virusDbMd5 = tokens[1];
                else if (tokens[0].equals("addetectordb_md5"))
                    versionInfo.addDetectorMd5 = tokens[1];
                else if (tokens[0].equals("signsdb_md5"))
                    versionInfo.signsMd5 = tokens[1];
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Starts the download at once when there is no handler or no UI; otherwise it asks the user
     * first, and the urls array must be non-null with a dot in each file name part.
     */
    protected final void downloadFiles(final String[] urls) {
        String[] destFileNames;
        if (handler == null) {
            destFileNames = new String[urls.length];
            for (int i = 0; i < urls.length; i ++)
                destFileNames[i] = buildTempName(urls[i]);
            downloader.startDownload(this, urls, destFileNames, showUi);
            return;
        }
        if (!showUi) {
            destFileNames = new String[urls.length];
            for (int i = 0; i < urls.length; i ++)
                destFileNames[i] = buildTempName(urls[i]);
            downloader.startDownload(this, urls, destFileNames, showUi);
            return;
        }
        // Ask the user before downloading the new database
        handler.post(new Runnable() {
            public void run() {
                // Set before the prompt so the progress dialog that startDownload creates after
                // acceptance uses style 2.
                downloader.dialogStyle = 2;
                // Closes a prompt still showing from an earlier call so two do not stack.
                if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing())
                    dialog.dismiss();
                dialog = VirusDbUpdateDialog.createWithResources(
                        1, R.string.update_newversion_available,
                        R.string.update_new_virusdb_available);
                dialog.positiveTextRes = R.string.update;
                // Acceptance builds the temp names, starts the download with a progress dialog and
                // closes the prompt.
                dialog.positiveClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] fileNames = new String[urls.length];
                        for (int i = 0; i < urls.length; i ++)
                            fileNames[i] = buildTempName(urls[i]);
                        downloader.startDownload(VirusDbUpdater.this, urls, fileNames, showUi);
                        dialog.dismiss();
                    }
                };
                dialog.negativeTextRes = R.string.no;
                // Declining goes to DismissListener, which continues the chain.
                dialog.negativeClickListener = new DismissListener(dialog);
                dialog.show(
                        ((Activity) context).getFragmentManager(),
                        "VirusDbUpdateDialog");
            }
        });

    }

    /**
     * Returns false when there is no network and UI is shown, or when Wi-Fi-only updates are set
     * and Wi-Fi is not connected; without UI the missing network is not tested here and the
     * preference branch decides.
     */
    public final boolean check() {
        boolean hasNetwork = true;
        Log.d(TAG, "check()->isNetworkAvailable()");
        if (!ConnectionChecker.isNetworkAvailable(downloader.context) && showUi) {
            hasNetwork = false;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VirusDbUpdateDialog dialog = VirusDbUpdateDialog
                                .createWithResources(
                                        3,
                                        R.string.error,
                                        R.string.update_failed_no_conn);
                        dialog.setNeutralButton(R.string.cancel,
                                new CancelListener(dialog));
                        dialog.show(((BaseToolbarLibActivity) context)
                                .getFragmentManager(), "VirusDbUpdateDialog");
                    }
                });
            }

        } else if (!AppPreferences.getInstance(context).isAutoUpdateWifi()
                || ConnectionChecker.isWifiConnected(context)) {
            // A null versionInfo means nothing has been parsed or passed in by chainUpdate, so the
            // version file is fetched and handled later in the subclass's onDownloaded.
            if (versionInfo == null) {
                Log.i(TAG, "downloadVersionFile()");
                downloader
                        .startDownload(
                                this,
                                new String[] { UPDATE_URL + "/android/version.txt" },
                                new String[] { versionKey }, showUi);
            } else {
                Log.i(TAG, "downloadVersionFile()");
                // The base isVersionCurrent gives false, so without an override the up-to-date
                // toast is never shown.
                hasPendingCheck = isVersionCurrent();
            }
        } else {
            hasNetwork = false;
        }
        return hasNetwork;
    }

    /**
     * The trailing slash lets FileDownloader append a file name directly.
     */
    public final String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * Called on the download thread with the last downloaded file, which may be null.
     */
    protected abstract void onDownloaded(File file);

    /**
     * FileDownloader calls this for any exception while a download is still active; the error
     * dialog appears only with a handler and UI enabled.
     */
    public void onTimeout() {
        if (handler != null) {
            if (showUi) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        VirusDbUpdateDialog dialog = VirusDbUpdateDialog
                                .createWithResources(
                                        3,
                                        R.string.error, R.string.update_time_out);
                        dialog.setNeutralButton(R.string.cancel,
                                new CancelListener(dialog));
                        dialog.show(((Activity) context).getFragmentManager(),
                                "VirusDbUpdateDialog");
                    }
                });
            }
        }
    }

    protected boolean isVersionCurrent() {

        return false;
    }

    /**
     * Shows the toast only on the last updater of a chain with UI on and a positive pending check;
     * the constructor's earlier post on the same handler has created the toast by then, as posts
     * run in order.
     */
    protected final void showUpToDate() {
        if (handler != null) {
            if (showUi && nextUpdater == null && hasPendingCheck) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        toast.setText(R.string.virus_update_is_latest);
                        toast.show();
                    }
                });
            }
        }
    }

    /**
     * Uses the same style 3 and neutral cancel button as the error dialogs, and casts the context
     * to BaseToolbarLibActivity.
     */
    protected final void showCheckingDialog() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VirusDbUpdateDialog dialog = VirusDbUpdateDialog
                            .createWithResources(
                                    3,
                                    R.string.update_checking,
                                    R.string.update_time_out);
                    dialog.setNeutralButton(R.string.cancel,
                            new CancelListener(dialog));
                    dialog.show(((BaseToolbarLibActivity) context)
                            .getFragmentManager(), "VirusDbUpdateDialog");
                }
            });
        }
    }

    protected abstract void onUpdateDone ();

    /**
     * Passing versionInfo along makes the next check skip the version download and go straight to
     * isVersionCurrent; on the last updater nothing happens.
     */
    protected void chainUpdate () {
        if (nextUpdater != null) {
            nextUpdater.versionInfo = versionInfo;
            nextUpdater.check();
        }
    }
}
