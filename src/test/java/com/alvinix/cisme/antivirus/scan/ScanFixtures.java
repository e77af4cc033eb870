package com.alvinix.cisme.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alvinix.cisme.antivirus.model.ItemSource;
import com.alvinix.cisme.antivirus.scan.engine.NativeScanEngine;
import com.alvinix.firstjni.FirstJni;

import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.function.BooleanSupplier;

/** Databases, apps and files the real-time protection tests make, and waiting for the scan threads. */
public final class ScanFixtures {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private ScanFixtures() {
    }

    public static String sha1(byte[] data) throws Exception {
        // The "1" keeps the digest positive, and %040x pads it to 40 hex digits, so a digest that
        // starts with zero bytes still gives a full-length hash.
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(data)));
    }

    public static File write(File file, byte[] data) throws Exception {
        // Creates any missing parent directories; if they already exist, the result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Puts a database listing the given contents (threat level 9, Trojan.Risky.A) in place and
     * starts the engine on it, as an update does; the engine and contexts the scanner registry holds
     * (made for an earlier test's application, in this JVM) are replaced by this test's.
     */
    public static void useDatabase(Context context, byte[]... risky) throws Exception {
        ByteArrayOutputStream list = new ByteArrayOutputStream();
        // One line per content: its SHA-1, threat level 9, and the name Trojan.Risky.A.
        for (byte[] data : risky) list.write((sha1(data) + " 9 Trojan.Risky.A\n").getBytes("UTF-8"));
        list.write(new byte[] {1, 0, 0, 0});
        write(new File(context.getFilesDir(), "bases.cvd"), list.toByteArray());
        // Reinitializing makes the engine read the database file just written.
        FirstJni.reinitialize(context);
        Field jni = NativeScanEngine.class.getDeclaredField("jni");
        jni.setAccessible(true);
        // The registry's APP engine keeps its own reference to the native instance, so it is
        // replaced by reflection with the one made for this context.
        jni.set(ScannerRegistry.getScanStrategy(ItemSource.APP), FirstJni.getInstance(context));
        // Each source's context scanner would otherwise still point to an earlier test's
        // application.
        for (ItemSource source : ItemSource.values()) ScannerRegistry.getContextScanner(source).context = context;
    }

    /** Installs a package whose APK holds the given content. */
    public static void installApp(Context context, String packageName, String label, byte[] content) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // sourceDir points to a file with the given content, so scanning the app reads exactly
        // those bytes.
        info.applicationInfo.sourceDir = write(new File(context.getCacheDir(), packageName + ".apk"), content).getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * Hands a package broadcast to the receiver of the given class that the manifest registers for
     * its action (Robolectric leaves out the manifest's "package" data scheme, so sendBroadcast
     * would reach none).
     */
    public static void deliver(Context context, Intent intent, Class<?> receiver) {
        int delivered = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf((Application) context.getApplicationContext()).getRegisteredReceivers()) {
            // Only the action is matched; the data scheme the manifest declares is ignored here.
            if (receiver.isInstance(wrapper.getBroadcastReceiver()) && wrapper.getIntentFilter().matchAction(intent.getAction())) {
                wrapper.getBroadcastReceiver().onReceive(context, intent);
                delivered++;
            }
        }
        // Exactly one receiver must get the broadcast; zero or two fail the test.
        assertEquals(1, delivered);
    }

    /** Runs the main looper until the condition holds (scans run on their own threads). */
    public static void await(BooleanSupplier condition) throws Exception {
        // Up to 200 tries of 50 ms, about 10 s; each try idles the main looper so that work the
        // scan threads post to it can run.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold after the last try.
        assertTrue(condition.getAsBoolean());
    }
}
