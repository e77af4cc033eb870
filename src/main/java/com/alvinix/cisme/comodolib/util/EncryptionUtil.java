package com.alvinix.cisme.comodolib.util;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class EncryptionUtil {
        public static final int KEY_SIZE = 512;
        public static final int ITERATIONS = 1000;

        private static final String TAG = EncryptionUtil.class.getName();

        /**
         * Gets a Pbkdf2 encrypted String for given inputs.
         *
         * @param stringToEncrypt The String to be encrypted
         * @param salt The Salt value to be used in encrypting
         * @param iterations The number of iterations to be used in encrypting
         * @param keySize The size of the generated key.
         * @return The encrypted String (null if an error occurs)
         */
        public static String getPbkdf2EncryptedString(String stringToEncrypt, String salt, int iterations, int keySize) {

            // Returns "" for a null or empty input, and null if key derivation fails.
            String retString = null;

            if (stringToEncrypt != null && !stringToEncrypt.equals("")) {
                char[] passwordChars = stringToEncrypt.toCharArray();
                // Uses the platform default charset. A null salt throws.
                byte[] saltBytes = salt.getBytes();

                PBEKeySpec spec = new PBEKeySpec(
                    passwordChars,
                    saltBytes,
                    iterations,
                    keySize
                );

                try {
                    SecretKeyFactory key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");

                    retString = toHex(key.generateSecret(spec).getEncoded());
                } catch (NoSuchAlgorithmException e) {
                    Log.e(TAG, e.getMessage(), e);
                } catch (InvalidKeySpecException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            } else {
                retString = "";
            }

            return retString;
        }

        /**
         * BigInteger drops leading zero bytes, so the output is left-padded with zeros to two
         * characters per byte. For example, 4 bytes giving "abc" gets 5 zeros in front.
         */
        private static String toHex(byte[] array) {
            BigInteger bi = new BigInteger(1, array);
            String hex = bi.toString(16);

            int paddingLength = (array.length * 2) - hex.length();

            String formatStr;
            if (paddingLength > 0) {
                StringBuilder paddingBuilder = new StringBuilder();
                paddingBuilder.append("%0");
                paddingBuilder.append(paddingLength);
                paddingBuilder.append("d");
                formatStr = paddingBuilder.toString();

                // "%05d" formats 0 as "00000".
                return String.format(formatStr, 0) + hex;
            } else {
                return hex;
            }
        }

        /**
         * Hashes the given password with the SHA-256 algorithm
         * and returns it as a lowercase hex string.
         */
        public String generateSHA256(String rawPassword) {
            MessageDigest md = null;
            try {
                 md =  MessageDigest.getInstance("SHA-256");
            }
            catch (NoSuchAlgorithmException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // If SHA-256 is unavailable, md is still null here and this line throws.
            md.update(rawPassword.getBytes());
            byte[] mdbytes = md.digest();

            StringBuffer sb = new StringBuffer();
            for(int i=0; i<mdbytes.length; ++i){
                // Adding 0x100 and dropping the first char gives two hex digits per byte. The
                // result of this loop is not returned.
                sb.append(Integer.toString((mdbytes[i]&0xff) + 0x100, 16).substring(1));
            }

            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<mdbytes.length; i++) {
                String hex=Integer.toHexString(0xff & mdbytes[i]);
                if(hex.length()==1) hexString.append('0');
                hexString.append(hex);
            }
            // 32 digest bytes give 64 lowercase hex characters.
            return hexString.toString();
        }
}
