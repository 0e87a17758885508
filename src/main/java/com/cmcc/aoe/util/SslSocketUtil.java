/*
 * Builds a TLS client socket that presents a client key and checks the server against bundled
 * trust data. Two BKS stores loaded from app assets feed an X509 KeyManagerFactory and an X509
 * TrustManagerFactory. These initialize an SSLContext, and its socket factory connects to the
 * given host and port.
 */
package com.cmcc.aoe.util;

import android.content.Context;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * <p><b>Description：</b><br>
 * Creates client-authenticated SSL sockets from the key and trust stores
 * bundled in the assets.
 * </p>
 */
public final class SslSocketUtil {

    private static SSLSocket socket;

    public static SSLSocket createSslSocket(Context context,String host,int port) {
        SSLSocket socket = null;
        try {
            String KEY_STORE_TRUST_PASSWORD = "KEYSTORE_PASSWORD";
            String KEY_STORE_PASSWORD = "KEYSTORE_PASSWORD";

            SSLContext ctx = SSLContext.getInstance("TLS");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            KeyStore tks = KeyStore.getInstance("BKS");
            KeyStore ks = KeyStore.getInstance("BKS");
            // The users_key asset fills tks, which the key manager uses for the client's own
            // credentials.
            InputStream keyIn = context.getResources().getAssets().open("users_key");
            try {
                tks.load(keyIn, KEY_STORE_TRUST_PASSWORD.toCharArray());
            } finally {
                keyIn.close();
            }
            // The users_trust asset fills ks, which the trust manager uses to check the server.
            InputStream trustIn = context.getResources().getAssets().open("users_trust");
            try {
                ks.load(trustIn, KEY_STORE_PASSWORD.toCharArray());
            } finally {
                trustIn.close();
            }
            kmf.init(tks, KEY_STORE_TRUST_PASSWORD.toCharArray());
            tmf.init(ks);
            // Passing null makes the context use its default random source.
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            SocketFactory factory = ctx.getSocketFactory();
            socket = (SSLSocket) factory.createSocket(host, port);
            // The static field keeps the most recently created socket.
            SslSocketUtil.socket = socket;

        } catch (Exception e) {
            // On any failure, from a missing asset to a refused connection, the stack trace is
            // printed and null is returned.
            e.printStackTrace();
        }


        return socket;
    }

}
