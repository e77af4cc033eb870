/*
 * Static helpers the scan tests share, all working on the Robolectric application: they write
 * files, install packages through the shadow package manager, write a signature list to
 * files/bases.cvd and reload the native engine from it, and bind VirusScanService directly. The
 * screen helpers measure and lay out an activity's decor view at a fixed phone size, then walk its
 * visible views to collect text, so texts and row see the layout a device would. await alternates
 * sleeping with idling the main looper, so work posted back from other threads gets run.
 */
package com.alvinix.cisme.antivirus;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvinix.cisme.antivirus.service.VirusScanService;
import com.alvinix.firstjni.FirstJni;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

/** What the scan tests make: files, installed apps, the engine's signature list, the service binding. */
public final class ScanFixture {
    private ScanFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static File write(File file, String content) throws Exception {
        // Creates missing parent directories first; Files.write replaces any earlier content of
        // the file.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(UTF_8));
        return file;
    }

    public static String sha1(String content) throws Exception {
        // Formats the digest as a positive BigInteger zero-padded to 40 hex digits, so a digest
        // that starts with zero bytes keeps its full length.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(content.getBytes(UTF_8))));
    }

    /** files/bases.cvd listing the files with these contents, as pairs (content, "level verdict"), reloaded. */
    public static void signatures(String... pairs) throws Exception {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        // Steps by two, so signatures("abc", "1 x") writes one line, the SHA-1 of abc, a space,
        // then 1 x; an odd count of arguments makes pairs[i + 1] throw on the last content.
        for (int i = 0; i < pairs.length; i += 2) {
            list.write((sha1(pairs[i]) + " " + pairs[i + 1] + "\n").getBytes(UTF_8));
        }
        // Four bytes follow the text lines; they are written as given and not interpreted here.
        list.write(new byte[] {1, 0, 0, 0});
        Files.write(new File(app().getFilesDir(), "bases.cvd").toPath(), list.toByteArray());
        FirstJni.reinitialize(app());
    }

    /** Installs the app pkg (its label too) whose sourceDir holds content. */
    public static void install(String pkg, String content) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg;
        // The package's source file holds content at files/<pkg>.apk, so the signature list can
        // name this app by sha1(content).
        info.applicationInfo.sourceDir = write(new File(app().getFilesDir(), pkg + ".apk"), content).getPath();
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** Makes bindService reach the real VirusScanService, as Android does. */
    public static VirusScanService bindScanService() {
        // Creates the service through Robolectric so its onCreate has run before onBind is called.
        VirusScanService service = Robolectric.buildService(VirusScanService.class).create().get();
        // Registers the binder for the service's ComponentName, so a bindService on the
        // application connects to this same instance the test holds.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), VirusScanService.class), service.onBind(new Intent()));
        return service;
    }

    /** Runs the main looper until done holds (at most 30 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 50 ms bound the wait at 30 s; the condition is checked before each round,
        // so one that already holds returns at once.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /** The activity's screen laid out as on a phone, for texts() and row(). */
    public static View screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact specs of 1080 by 4000 pixels; without a measure and layout pass, a list view has
        // not yet created its row children.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return root;
    }

    /** The visible texts on the screen, one a line. */
    public static String texts(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(screen(activity), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // An invisible or gone view skips its whole subtree, so hidden texts are not collected.
        if (view.getVisibility() != View.VISIBLE) return;
        // Any TextView subclass, buttons included, adds its text followed by a newline.
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The list row on the screen that shows text. */
    public static View row(Activity activity, int listId, String text) {
        // Lays out the screen first, then looks up the list by id; the cast fails if that view is
        // not a ViewGroup.
        ViewGroup list = (ViewGroup) screen(activity).findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collect(list.getChildAt(i), texts);
            // The first child whose collected text contains text wins; matching is by substring.
            if (texts.toString().contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }
}
