package com.alvinix.cisme.antivirus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helper for the database update.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * Reads the whole file and returns its MD5 digest as lower-case hex, the form version.txt gives
     * under virusdb_md5, so a downloaded database can be checked against it.
     */
    public static String md5Hex(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n;
            // The loop ends when read returns -1 at end of file. The whole file is digested in 64
            // KiB pieces, so memory use does not grow with file size.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } finally {
            // The file is closed in finally, so a failed read does not leave it open.
            in.close();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : md.digest()) {
            // %02x keeps each byte's leading zero, so the result is always 32 hex characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
