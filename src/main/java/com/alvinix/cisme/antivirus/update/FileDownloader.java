/*
 * Downloads a list of URLs into the app's files directory on a background thread, optionally
 * behind a progress dialog. startDownload builds a DownloadThread, posts creation of a new dialog
 * to the handler when one is wanted and the context is an Activity, then starts the thread at
 * once. The thread fetches each URL in order, hands the last file to the updater's onDownloaded
 * while downloading is still set, fills the bar to 100 and posts a dismiss. One static downloading
 * flag is shared by every instance: run sets it, and the dialog's cancel, dismiss and button
 * callbacks clear it, which stops the copy loop at the next buffer.
 */
package com.alvinix.cisme.antivirus.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;

import com.alvinix.cisme.antivirus.ui.fragment.VirusDbUpdateDialog;
import com.mobifone.antivirus.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class FileDownloader {
    /**
     * Acts as the dialog's cancel listener and neutral-button listener, so any of these user
     * actions clears the shared flag that the download loop polls.
     */
    final class DownloadThread extends Thread implements
    DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, View.OnClickListener {
        
        private String[] urls;
        private VirusDbUpdater updater;
        private String[] fileNames;
        private boolean withDialog;
        protected VirusDbUpdateDialog dialog;
        
        public DownloadThread(String[] urls, VirusDbUpdater updater,
                String[] fileNames, boolean withDialog,
                VirusDbUpdateDialog dialog) {
            // A null array becomes empty, so run's loop simply does nothing; copies keep later
            // changes by the caller out of the running thread.
            if (urls == null) {
                this.urls = new String[0];
            }
            else {
                this.urls = Arrays.copyOf(urls, urls.length);
            }
            this.updater = updater;
            if (fileNames == null) {
                this.fileNames = new String[0];
            }
            else {
                this.fileNames = Arrays.copyOf(fileNames, fileNames.length);
            }
            this.withDialog = withDialog;
            this.dialog = dialog;
        }

        /**
         * Returns the written file, or null when the URL is not a network URL, the stream is null,
         * the directory cannot be made, or an exception is caught before the loop ends; a cancel
         * breaks the loop but still returns the file written so far.
         */
        private File downloadFile(String fileUrl, String fileName)
                throws IOException {
            File file = null;
            FileOutputStream fileOutput = null;
            InputStream inputStream = null;
            try {
                if (URLUtil.isNetworkUrl(fileUrl)) {
                    URL url = new URL(fileUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    // Either 20-second timeout throws, and the catch below turns that into
                    // updater.onTimeout while downloading is set.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(20000);
                    conn.connect();
                    inputStream = conn.getInputStream();
                    if (inputStream == null) {
                        Log.e(TAG, "Stream is Null");
                        return null;
                    }
                    // getContentLength returns -1 when the length is unknown, making oneHunderth
                    // -0.01 so every read ticks; for a 204800-byte file oneHunderth is 2048, a
                    // tick about every two 1024-byte buffers.
                    float fileSize = conn.getContentLength();
                    float oneHunderth = fileSize / 100;

                    File outputDir = new File(updater.getFilesDirPath());
                    // mkdirs returns false when the directory already exists, hence the
                    // isDirectory fallback.
                    if (outputDir.mkdirs() || outputDir.isDirectory()) {
                        // getFilesDirPath ends with a slash, so the name is appended directly.
                        File outputFile = new File(updater.getFilesDirPath() + fileName);
                        fileOutput = new FileOutputStream(outputFile);

                        byte[] buffer = new byte[1024];
                        int bufferLength;

                        long total = 0;
                        boolean needUpdate = false;
                        int count = 0;
                        while ((bufferLength = (inputStream.read(buffer))) > 0) {
                            total += bufferLength;
                            fileOutput.write(buffer, 0, bufferLength);
                            // Advance the progress bar once per downloaded percent, up to 75
                            if (handler != null && dialog != null
                                    && total >= oneHunderth) {
                                if (dialog.progressBar != null
                                        && dialog.progressBar.getProgress() < 75) {
                                    // Captured in a final local because setDialog can replace the
                                    // field while the post is pending.
                                    final VirusDbUpdateDialog current = dialog;
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            current.progressBar
                                                    .incrementProgressBy(1);
                                        }
                                    });
                                    needUpdate = true;
                                }
                            }
                            // Resetting total only after a tick makes it count bytes since the
                            // last tick; count only feeds the log.
                            if (needUpdate) {
                                Log.i(TAG, "Update Process goes for " + count);
                                needUpdate = false;
                                total = 0;
                                count++;
                            }
                            // Checked after each write, so a cancel takes effect at the next
                            // buffer boundary and leaves the partial file in place.
                            if (!downloading)
                                break;
                        }
                        // A non-positive length here means the stream ended rather than a cancel
                        // break.
                        if (bufferLength <= 0)
                            Log.i(TAG, "File name : " + fileName + " from : "
                                    + fileUrl);
                        file = outputFile;
                        Log.i(TAG, "Exiting Download Thread...");
                    }
                }
            } catch (Exception e) {
                // Any exception, not only a timeout, reaches onTimeout; after a user cancel the
                // flag is already false, so no error dialog follows.
                if (downloading)
                    updater.onTimeout();
                Log.e(TAG, e.getMessage(), e);
            } finally {
                // A close that throws IOException leaves downloadFile and lands in run's catch,
                // which dismisses the dialog.
                if (inputStream != null)
                    inputStream.close();
                if (fileOutput != null) {
                    fileOutput.flush();
                    fileOutput.close();
                }
            }
            return file;
        }

        /**
         * Called from the handler post in startDownload, possibly after the thread has started;
         * until then progress goes to the older dialog or is skipped when none.
         */
        public final void setDialog(VirusDbUpdateDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            FileDownloader.downloading = false;
        }

        /**
         * The neutral button both stops the download and closes the dialog; cancel and dismiss
         * only stop it.
         */
        @Override
        public void onClick(View v) {
            FileDownloader.downloading = false;
            dismissDialog();
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            FileDownloader.downloading = false;
        }

        @Override
        public void run() {
            try {
                // Static, so this also re-arms the flag for any other DownloadThread.
                downloading = true;
                File downloadFile = null;
                // fileNames is read in step with urls, so it must be at least as long; a shorter
                // array throws and the catch only dismisses.
                for (int i = 0; i < urls.length; i++) {
                    String url = urls[i];
                    String fileName = fileNames[i];
                    Log.i(TAG, url + ", " + fileName + ", " + withDialog
                            + downloading);
                    // Only the last result is kept, so onDownloaded gets the final URL's file,
                    // which can be null.
                    downloadFile = downloadFile(url, fileName);
                }

                // A cancelled run skips the callback but still completes the bar and dismisses.
                if (downloading)
                    updater.onDownloaded(downloadFile);
                
                // Posted only after onDownloaded returns, so the bar reaches 100 once the updater
                // has handled the file.
                if (handler != null && dialog != null && dialog.progressBar != null) {
                    final VirusDbUpdateDialog current = dialog;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            current.progressBar.setProgress(100);
                        }
                    });
                }
                
                dismissDialog();
                
            } catch (Exception e) {
                dismissDialog();
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Log tag shared by the outer class and the download thread.
     */
    static final String TAG = FileDownloader.class.getSimpleName();
    protected Context context;
    private final Handler handler;
    /**
     * The current progress dialog; replaced on the handler thread by each startDownload that shows
     * one.
     */
    VirusDbUpdateDialog dialog;
    /**
     * Style passed to the dialog factory; VirusDbUpdater sets it to 2 before asking the user to
     * download.
     */
    int dialogStyle;
    /**
     * Shared by all downloaders; true while a download may continue.
     */
    private static boolean downloading;

    public FileDownloader(Context context, Handler callbackHandler) {
        this.context = context;
        this.handler = callbackHandler;
        dialogStyle = 0;
    }

    /**
     * Returns true also when src does not exist and nothing was copied; false only when an
     * exception is caught.
     */
    public static boolean copyFile(String src, String dest) {
        Log.i(TAG, "copy from: " + src + " paste to: " + dest);
        try {
            File srcFile = new File(src);
            if (srcFile.exists()) {
                InputStream in = new FileInputStream(src);
                FileOutputStream out = new FileOutputStream(dest);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
        return true;
    }

    /**
     * Posts the dismiss and checks on the handler thread that the dialog is showing and the
     * activity is not finishing; an IllegalArgumentException from dismiss is only logged.
     */
    private void dismissDialog() {
        if (handler != null && context != null && context instanceof Activity) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.getDialog() != null
                            && dialog.getDialog().isShowing()) {
                        if (!((Activity) context).isFinishing()) {
                            try {
                                dialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                Log.e(TAG, e.getMessage(), e);
                            }
                        }
                    }
                }
            });

        }
    }

    public final void startDownload(VirusDbUpdater updater, String[] urls,
                                    String[] fileName, boolean withDialog) {
        final DownloadThread thread = new DownloadThread(urls, updater, fileName,
                withDialog, dialog);
        if (withDialog && handler != null && context != null && context instanceof Activity) {
            // An older dialog is dismissed here on the calling thread if it is showing or the
            // activity is finishing.
            if (dialog != null && ((dialog.getDialog() != null && dialog
                    .getDialog().isShowing()) || ((Activity) context).isFinishing()))
                dialog.dismiss();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dialog = VirusDbUpdateDialog.createWithResources(
                            dialogStyle, R.string.update,
                            R.string.update_checking);
                    // The thread serves as both the neutral button and the cancel listener, so
                    // either action stops the download.
                    dialog.setNeutralButton(R.string.cancel, thread);
                    dialog.show(((Activity) context).getFragmentManager(),
                            "VirusDbUpdateDialog");
                    dialog.cancelListener = thread;
                    thread.setDialog(dialog);
                }
            });
        }
        // Started without waiting for the posted dialog, so early progress ticks may find no
        // dialog.
        thread.start();
    }
}
