package com.alvinix.camlibrary.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each cipher is initialised once with a fixed key and IV. Closing a stream resets it, so every
 * call starts a fresh CBC stream. Only one stream per direction may be open at a time.
 */
public class DesEncrypter {
	static byte[] encoded = "CHANGEME".getBytes();
	static SecretKey secretKey = new SecretKeySpec(encoded, "AES");

	Cipher ecipher;
	Cipher dcipher;

	public DesEncrypter() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
		// Create an 8-byte initialization vector
		byte[] ivByteArr = new byte[] { (byte) 0x8E, 0x12, 0x39, (byte) 0x9C, 0x07, 0x72, 0x6F, 0x5A };

		// The IV must be 8 bytes, the DES block size. Any other length makes init throw
		// InvalidAlgorithmParameterException.
		java.security.spec.AlgorithmParameterSpec paramSpec = new IvParameterSpec(ivByteArr);
		ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		dcipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

		// CBC requires an initialization vector
		ecipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
		dcipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
	}

	/**
	 * Padding rounds the output up to the next multiple of 8, so 10 bytes give 16 and 16 give 24.
	 * Closing writes the last block and also closes out.
	 */
	public void encrypt(InputStream in, OutputStream out) throws IOException {
		// Buffer used to transport the bytes from one stream to another
		byte[] buf = new byte[1024];

		// Bytes written to out will be encrypted
		out = new CipherOutputStream(out, ecipher);

		// Read in the cleartext bytes and write to out to encrypt
		int numRead = 0;
		while ((numRead = in.read(buf)) >= 0) {
			out.write(buf, 0, numRead);
		}
		out.close();
	}

	/**
	 * out is closed when done but in is left open.
	 */
	public void decrypt(InputStream in, OutputStream out) throws IOException {
		// Buffer used to transport the bytes from one stream to another
		byte[] buf = new byte[1024];

		// Bytes read from in will be decrypted
		in = new CipherInputStream(in, dcipher);

		// Read in the decrypted bytes and write the cleartext to out
		int numRead = 0;
		while ((numRead = in.read(buf)) >= 0) {
			out.write(buf, 0, numRead);
		}
		out.close();
	}

    /**
     * The caller must close the returned stream. It shares this instance's decrypt cipher.
     */
    public InputStream decrypt(InputStream in) {

        // Bytes read from in will be decrypted
        in = new CipherInputStream(in, dcipher);
        return in;
    }

    /**
     * The final padded block is written only when the returned stream is closed.
     */
    public OutputStream encrypt(OutputStream out){

        // Bytes written to out will be encrypted
        out = new CipherOutputStream(out, ecipher);
        return out;
    }
}
