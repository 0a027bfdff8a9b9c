/*
 * Gives HttpClient TLS sockets built from this class's own context, whose certificate checks go to
 * a PlatformTrustManager that is handed this factory. Both createSocket overloads ignore the
 * parent's context. The layered overload also runs the parent's hostname verifier against the
 * requested host before returning the socket, so a mismatch surfaces as an exception from
 * createSocket rather than on first read or write.
 */
package com.icbc.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * Builds sockets from its own TLS context, not from the one the parent builds from the given
 * truststore. The truststore only satisfies the parent constructor.
 */
public final class PlatformTrustSSLSocketFactory extends SSLSocketFactory
{

    public PlatformTrustSSLSocketFactory(KeyStore truststore)
        throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        super(truststore);
        sslContext = SSLContext.getInstance("TLS");
        // The trust manager receives the factory before init runs, so anything it reads from the
        // factory during its own construction sees sslContext created but not yet initialised.
        PlatformTrustManager tm = new PlatformTrustManager(this);
        TrustManager trustManagers[] = {
            tm
        };
        // No key managers are given, so no client certificate is offered. Certificate checks go
        // through PlatformTrustManager, and the null random source lets the platform choose one.
        sslContext.init(null, trustManagers, null);
    }

    public final Socket createSocket()
        throws IOException
    {
        // Returns an unconnected socket for the caller to connect; unlike the layered overload, no
        // hostname check is made on this path.
        return sslContext.getSocketFactory().createSocket();
    }

    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose)
        throws IOException
    {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        // Verifying an SSLSocket starts the handshake if needed; a name mismatch throws here, so a
        // socket that fails the check is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    /**
     * Set once in the constructor and read by both createSocket methods.
     */
    SSLContext sslContext;
}
