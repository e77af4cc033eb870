/*
 * Writes a signature list and two files into filesDir, reloads the native scan engine from that
 * list, and checks the results. The file whose SHA-1 is listed comes back with that entry's threat
 * level and verdict, and the other file comes back clean. The list is lines of hash, level and
 * name, with lines starting with # as comments, followed by four bytes of little-endian version.
 */
package com.alvinix.firstjni;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The scan engine (libcore.so) loads the signature list at filesDir/bases.cvd and answers ScanFile
 * from the file's SHA-1.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstJniTest {

    /**
     * try-with-resources closes the stream whether or not the write succeeds.
     */
    private static void write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    @Test
    public void listedFileIsFoundAndUnlistedOnePasses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File listed = new File(context.getFilesDir(), "listed.apk");
        write(listed, "listed payload".getBytes("UTF-8"));
        File unlisted = new File(context.getFilesDir(), "unlisted.apk");
        write(unlisted, "unlisted payload".getBytes("UTF-8"));
        // BigInteger with signum 1 reads the digest as a positive number, and %040x pads it to
        // forty hex digits, keeping any leading zeros the hash begins with.
        String sha1 = String.format("%040x",
                new BigInteger(1, MessageDigest.getInstance("SHA-1").digest("listed payload".getBytes("UTF-8"))));

        ByteArrayOutputStream list = new ByteArrayOutputStream();
        // The signature line holds the hash, threat level 9 and verdict name that the hit below
        // must echo back.
        list.write(("# test signatures\n" + sha1 + " 9 Trojan.Fake.A\n").getBytes("UTF-8"));
        list.write(new byte[] {7, 0, 0, 0}); // version 7, little-endian
        write(new File(context.getFilesDir(), "bases.cvd"), list.toByteArray());

        // As after a database update: an engine started by an earlier test reloads from this filesDir.
        FirstJni.reinitialize(context);
        FirstJni jni = FirstJni.getInstance(context);
        // The test expects an initResult of 1 once the database has loaded from this filesDir.
        assertEquals(1, jni.initResult);

        JSONObject hit = new JSONObject(jni.ScanFile(listed.getAbsolutePath()));
        assertEquals("ok", hit.getString("status"));
        assertEquals(9, hit.getInt("threat_level"));
        assertEquals("Trojan.Fake.A", hit.getString("verdict"));

        // A hash that is not listed still gives status ok, with threat level 0 and an empty
        // verdict.
        JSONObject pass = new JSONObject(jni.ScanFile(unlisted.getAbsolutePath()));
        assertEquals("ok", pass.getString("status"));
        assertEquals(0, pass.getInt("threat_level"));
        assertEquals("", pass.getString("verdict"));
    }
}
