/*
 * Opens a TLS client socket to the URL rating server. It presents a client certificate from the
 * bundled PKCS12 keystore, checks the server against the platform's default trust store and checks
 * that the certificate matches the host name. Any failure is logged and createSocket returns null,
 * so callers must handle a null socket.
 */
package com.alvinix.cisme.antivirus.ssl;

import android.util.Log;

import com.alvinix.cisme.antivirus.application.ComodoApplication;
import com.mobifone.antivirus.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Singleton class, which creates custom SSL Socket
 * with a client certificate; the server certificate is checked against the platform's trusted authorities.
 */
public final class SslSocketAdapter implements SocketAdapter {

  private static SocketAdapter instance = null;
  /**
   * Shared lock for the double-checked creation in getInstance.
   */
  private static Object lock = new Object();

  private SslSocketAdapter() {}

  /**
   * Returns an instance of this class.
   *
   * @return instance
   */
  public static SocketAdapter getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new SslSocketAdapter();
        }
      }
    }
    return instance;
  }

  /**
   * Creates a socket.
   *
   * @return sslSocket
   */
  public final Socket createSocket() {
    // The keystore is read from a raw resource and closed in the finally block, on success or
    // failure.
    InputStream inputStream = ComodoApplication.getAppContext().getResources().openRawResource(R.raw.keystore);
    Socket sslSocket = null;
    try {
      KeyStore keyStore = KeyStore.getInstance("PKCS12");
      keyStore.load(inputStream, "KEYSTORE_PASSWORD".toCharArray());
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      // The private key entry has the store's password (res/raw/keystore).
      kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore makes the factory use the system's default trusted authorities.
      tmf.init((KeyStore) null);
      SSLContext sslcontext = SSLContext.getInstance("TLS");
      sslcontext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
      // The URL rating server, "host:port" from the urlrating.address setting.
      String[] address = System.getProperty("urlrating.address", "scanner.service.example:4443").split(":");
      SSLSocket socket = (SSLSocket) sslcontext.getSocketFactory().createSocket(address[0], Integer.parseInt(address[1]));
      // The socket factory does not check host names itself; getSession completes the handshake so
      // the default verifier can match the certificate to the host.
      if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(address[0], socket.getSession())) {
        socket.close();
        throw new SSLPeerUnverifiedException("Certificate not valid or trusted.");
      }
      sslSocket = socket;
    } catch (Exception e) {
      Log.e(SslSocketAdapter.class.getSimpleName(), e.getMessage(), e);
    } finally {
      try {inputStream.close();} catch (IOException e) {e.printStackTrace();}

    }
    return sslSocket;
  }
}
