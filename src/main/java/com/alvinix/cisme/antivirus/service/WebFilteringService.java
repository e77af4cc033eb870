/*
 * Polls the latest bookmark once a second on a Handler and requests a single URL scan of its host
 * whenever that host differs from the one seen on the previous poll. The last bookmark is held in
 * a static field, so the comparison carries over between service instances in the same process.
 * The poll task reposts itself at the end of each run until onDestroy removes it. Binding is not
 * supported.
 */
package com.alvinix.cisme.antivirus.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.alvinix.cisme.antivirus.bookmarks.BookmarkReader;
import com.alvinix.cisme.antivirus.model.DatedItem;
import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.scan.SingleScanHelper;

import java.net.MalformedURLException;
import java.net.URL;

public class WebFilteringService extends Service {

    /**
     * Set on every poll, to null as well when no bookmark was read, so the next bookmark after
     * such a poll is scanned without a host check.
     */
    private static DatedItem lastVisited = null;
    private Context context;

    private Handler handler;
    private Runnable pollTask;

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        // Created in onCreate, so it posts to the thread that runs onCreate, which for a service
        // is the main thread.
        handler = new Handler();
        pollTask = new Runnable() {
            @Override
            public void run() {

                DatedItem readBookmark = new BookmarkReader(context).readLatestBookmark();
                boolean isValid = false;

                // a bookmark is scanned only when its host differs from the last one seen
                if (readBookmark != null) {
                    isValid = true;

                    if (lastVisited == null) {
                        Log.e("URL", "lastVisitedUrl is null");
                    } else {
                        // Titles are parsed as URLs, so two titles on the same host that differ
                        // only in path give no scan.
                        String newHost = extractHost(readBookmark.title);
                        String lastHost = extractHost(lastVisited.title);
                        // A host that cannot be parsed on either side counts as a change.
                        if (newHost == null || lastHost == null || !newHost.equals(lastHost)) {
                            isValid = true;
                            Log.e("URL", newHost + " is not equal " + lastHost);
                        } else {
                            isValid = false;
                        }
                    }
                }

                // An empty title, or one without a host, is skipped even when the host changed.
                if (readBookmark != null && isValid && !TextUtils.isEmpty(readBookmark.title)) {
                    String host = extractHost(readBookmark.title);
                    Log.e("URL","Scan this host: "+host);

                    if (host != null) {
                        new SingleScanHelper(context, host, ItemSource.URL, false);
                    }
                }

                lastVisited = readBookmark;

                // Reposting here, after the work, keeps one second between the end of one poll and
                // the start of the next.
                handler.postDelayed(pollTask, 1000);
            }
        };
        handler.post(pollTask);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing pending runs ends the loop, since each run is started only by the previous
            // run reposting itself.
            handler.removeCallbacks(pollTask);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns null for text the URL parser rejects, such as a title without a scheme. The stack
     * trace is printed and the exception is swallowed.
     */
    private static String extractHost(String urlString) {
        URL url = null;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }

        return url.getHost();
    }
}
