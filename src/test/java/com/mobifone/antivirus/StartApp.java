package com.mobifone.antivirus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alvinix.cisme.antivirus.service.VirusScanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs the app under Robolectric the way Android starts it (the manifest's Application,
 * then the launcher activity, or the activity named by -Dactivity=...), with the stand-in servers up
 * and the main looper running. -Dprefs=key=value,... are put in the default preferences first
 * (true/false as booleans); -Dapps=file,... are installed as apps, -Dsdcard=file,... copied to the
 * SD card and -Dfiles=file,... into the app's files/. It follows the activities the app opens and
 * closes, clicks the views named by -Dclick=id,id,... one at a time ("back" presses Back; "id=value"
 * turns a pager to page value, taps row value of a list, or types value into a field), then prints
 * the screen that shows (activity and its visible texts) and saves a PNG of it under target/. Not
 * part of the test run: `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // try-with-resources stops the servers when the run ends, whether it passes or throws.
        try (StandIns servers = StandIns.servers()) {
            Application app = RuntimeEnvironment.getApplication();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
            String prefs = System.getProperty("prefs", "");
            // An empty property is checked first because "".split(",") gives one empty entry, not
            // none.
            for (String pref : prefs.isEmpty() ? new String[0] : prefs.split(",")) {
                // The limit of 2 lets a value contain '='. An entry with no '=' throws
                // ArrayIndexOutOfBoundsException on the next line.
                String[] pair = pref.split("=", 2);
                // Only exact lowercase "true" and "false" become booleans; numbers and everything
                // else are stored as strings.
                if (pair[1].equals("true") || pair[1].equals("false")) editor.putBoolean(pair[0], Boolean.parseBoolean(pair[1]));
                else editor.putString(pair[0], pair[1]);
            }
            // commit() writes at once, before any activity reads the preferences.
            editor.commit();
            // your own files: -Dapps= installed as apps (sourceDir), -Dsdcard= on the SD card, -Dfiles= in files/
            for (String path : list("apps")) {
                PackageInfo info = new PackageInfo();
                // The package name is the file name up to its first dot: "scan.test.apk" gives
                // "local.scan". Two files with that same stem get the same name.
                info.packageName = "local." + new File(path).getName().replaceAll("\\..*", "");
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = info.packageName;
                // sourceDir points at the given file where it is; nothing is copied.
                info.applicationInfo.sourceDir = new File(path).getAbsolutePath();
                shadowOf(app.getPackageManager()).installPackage(info);
            }
            // Files.copy without options throws FileAlreadyExistsException if a file of that name
            // is already there.
            for (String path : list("sdcard")) copy(path, Environment.getExternalStorageDirectory());
            for (String path : list("files")) copy(path, app.getFilesDir());
            // bindService reaches the app's scan service, as on Android
            Service scan = Robolectric.buildService(VirusScanService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, VirusScanService.class), scan.onBind(new Intent()));
            String name = System.getProperty("activity",
                    "com.alvinix.cisme.antivirus.ui.activity.EntranceActivity");
            shown.push(open(new Intent().setClassName(app, name)));
            // The default is 4 seconds; -Dseconds changes it.
            run(Long.getLong("seconds", 4));
            String clicks = System.getProperty("click", "");
            for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
                if (id.equals("back")) {
                    System.out.println("back");
                    shown.peek().onBackPressed();
                    run(2);
                    continue;
                }
                String[] pair = id.split("=", 2);
                // An unknown id name gives 0 here.
                int resId = app.getResources().getIdentifier(pair[0], "id", app.getPackageName());
                View view = shown.peek().findViewById(resId);
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The activity is searched first; the latest dialog is searched only when it is
                // still showing.
                if (view == null && dialog != null && dialog.isShowing()) view = dialog.findViewById(resId);
                System.out.println("click " + id + (view == null ? ": not on screen" : ""));
                // A bare id clicks. With "=value", the view's type decides what happens, and a
                // view that is not found does nothing.
                if (view != null && pair.length == 1) view.performClick();
                else if (view instanceof ViewPager) ((ViewPager) view).setCurrentItem(Integer.parseInt(pair[1]));
                else if (view instanceof RecyclerView) {
                    ((RecyclerView) view).scrollToPosition(Integer.parseInt(pair[1]));
                    // The row's holder exists only after layout; without this idle,
                    // findViewHolderForAdapterPosition can return null.
                    shadowOf(Looper.getMainLooper()).idle();
                    ((RecyclerView) view).findViewHolderForAdapterPosition(Integer.parseInt(pair[1])).itemView.performClick();
                } else if (view instanceof ListView) {
                    ListView list = (ListView) view;
                    // A ListView's children are only the rows on screen. Row 12 with row 10 first
                    // visible is child 2.
                    list.getChildAt(Integer.parseInt(pair[1]) - list.getFirstVisiblePosition()).performClick();
                } else if (view != null) ((TextView) view).setText(pair[1]);
                run(2);
            }
            print(shown.peek());
        }
    }

    private static String[] list(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    private static void copy(String path, File dir) throws Exception {
        Files.copy(new File(path).toPath(), new File(dir, new File(path).getName()).toPath());
    }

    /** The activities open now, the one on top first. */
    private final Deque<Activity> shown = new ArrayDeque<>();

    private static Activity open(Intent intent) throws Exception {
        // The intent needs an explicit component; run() skips started intents without one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper for the given seconds of real and app time, following the activities. */
    private void run(long seconds) throws Exception {
        // Each 100 ms step sleeps in real time, so server replies and background threads can
        // arrive. It also moves the paused main looper's clock by the same amount.
        for (int i = 0; i < seconds * 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only one started activity is taken per step; others queued behind it are opened on
            // the following steps.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("started " + next.getComponent().getClassName());
                shown.push(open(next));
            }
            // The bottom activity is never popped, even when it finishes, so there is always a
            // screen to print.
            while (shown.size() > 1 && shown.peek().isFinishing()) {
                System.out.println("closed " + shown.pop().getClass().getName());
            }
        }
    }

    private static void print(Activity activity) throws Exception {
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The latest dialog may belong to an earlier activity; it is printed only while still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        // This is the latest toast of the whole run, which may no longer be on screen.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Bitmap.createBitmap throws on a zero width or height, so no PNG is made before the
        // window has been laid out.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(bitmap));
            // The name comes from the simple class name, so a later run on the same activity
            // overwrites it. target/ must already exist.
            File png = new File("target", "start-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("png: " + png.getPath());
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, even children that are themselves
        // visible.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Newlines are replaced so that each text stays on one output line.
                System.out.println("  text: " + text.toString().trim().replace('\n', ' '));
            }
            if (((TextView) view).getError() != null) {
                System.out.println("  error: " + ((TextView) view).getError());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
