/*
 * Manages the bases.cvd database in the app's private files directory. checkValidity copies the
 * copy shipped in assets when none is installed. getDatabaseVersion reads the installed version
 * from the file's last four bytes, and getAssetDatabaseVersion reads the asset version from header
 * bytes 4 and 5. Instance methods use the Context given to the constructor, while the static
 * methods take one as an argument.
 */
package com.alvinix.cisme.antivirus.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VirusDatabase {

    public static final String TAG = VirusDatabase.class.getSimpleName();
    public Context context;

    public VirusDatabase(Context context) {
        this.context = context;
    }

    /**
     * Returns 0 when the file does not exist; if opening, seeking or reading fails, the buffer
     * stays zero and 0 results as well.
     */
    public static int getDatabaseVersion(Context context) {

        int dbVersion = 0;

        String path = context.getFilesDir().getAbsolutePath() + "/bases.cvd";

        File file = new File(path);

        if (file.exists()) {
            byte[] buffer = new byte[16];

            FileInputStream fin = null;

            try {
                fin = new FileInputStream(path);
            } catch (FileNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }

            // the version is stored little-endian in the last four bytes of the file
            if (fin != null)
                try {
                    fin.getChannel().position(fin.getChannel().size() - 4);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }

            if (fin != null)
                try {
                    // Only four bytes remain after seeking, so buffer[4] to buffer[15] stay zero.
                    fin.read(buffer);
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }

            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02X", buffer[i]));
            }

            // Example: trailing bytes 0x2C 0x01 0x00 0x00 give 0x0000012C, which is 300.
            dbVersion = (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
        }

        return dbVersion;
    }

    /**
     * Puts the shipped bases.cvd from the assets in place when no database is installed yet.
     */
    public final void checkValidity() {
        if (!new File(context.getFilesDir(), "bases.cvd").exists()) {
            copyAssetToFiles(context, "bases.cvd");
        }
    }

    /**
     * Copies in 1 KiB chunks into a MODE_PRIVATE file of the same name, replacing any existing
     * file. Any failure is logged at info level and the copy stops.
     */
    public static void copyAssetToFiles(Context context, String file) {
        try {
            InputStream in = context.getResources().getAssets().open(file);
            FileOutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE);

            byte[] bFile = new byte[1024];
            int readLength;
            while ((readLength = in.read(bFile)) > 0) {
                out.write(bFile, 0, readLength);
            }

            out.flush();
            out.close();
            in.close();
        } catch (Exception e) {
            Log.i(TAG, e.getMessage(), e);
        }
    }

    /**
     * Uses the same header layout as AppPackageUtils.readHeaderValue: bytes 0x2C and 0x01 at
     * offsets 4 and 5 give 300. The result is -1 on a short read or on an error.
     */
    public final long getAssetDatabaseVersion() {
        long version = -1;
        try {
            InputStream is = context.getResources().getAssets().open("bases.cvd");

            byte[] buff = new byte[6];

            if (is.read(buff, 0, 6) == 6) {
                version = (buff[4] & 0xFF) + ((buff[5] & 0xFF) << 8);
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage(), e);
        }

        return version;
    }
}
