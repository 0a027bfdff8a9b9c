/*
 * Finds the platform's default X509 trust manager once, at construction, and forwards every trust
 * check and issuer query to it without change. TrustManagerFactory chooses its default algorithm
 * and the system store. The constructor's exceptions stop construction, so an existing instance
 * always has a delegate. A chain the delegate rejects still raises CertificateException.
 */
package com.icbc.net;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * X509 trust manager whose checks all delegate to the platform's default X509 manager. A chain
 * that store rejects still throws CertificateException.
 */
final class PlatformTrustManager
    implements X509TrustManager
{

    /**
     * Throws NoSuchAlgorithmException if no provider offers the default algorithm, and
     * KeyStoreException if the factory cannot be initialized or offers no X509 manager. The
     * factory argument is stored as given.
     */
    PlatformTrustManager(PlatformTrustSSLSocketFactory factory)
        throws NoSuchAlgorithmException, KeyStoreException
    {
        this.factory = factory;
        // Certificate checks go to the platform's default trust store
        TrustManagerFactory trustmanagerfactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustmanagerfactory.init((KeyStore)null);
        X509TrustManager found = null;
        TrustManager managers[] = trustmanagerfactory.getTrustManagers();
        // The first X509 manager the factory returns is used, and any others are ignored.
        for(int i = 0; i < managers.length; i++)
        {
            if(managers[i] instanceof X509TrustManager)
            {
                found = (X509TrustManager)managers[i];
                break;
            }
        }
        // Construction fails here so that defaultManager is never null when a check runs.
        if(found == null)
        {
            throw new KeyStoreException("No X509TrustManager available");
        }
        defaultManager = found;
    }

    /**
     * Client chains are checked by the same delegate. Any CertificateException passes through
     * unchanged.
     */
    public final void checkClientTrusted(X509Certificate chain[], String authType)
        throws CertificateException
    {
        defaultManager.checkClientTrusted(chain, authType);
    }

    /**
     * Returns normally only when the default manager accepts the chain for authType. Otherwise its
     * CertificateException reaches the caller.
     */
    public final void checkServerTrusted(X509Certificate chain[], String authType)
        throws CertificateException
    {
        defaultManager.checkServerTrusted(chain, authType);
    }

    /**
     * Reports the same issuers that the platform's default store accepts.
     */
    public final X509Certificate[] getAcceptedIssuers()
    {
        return defaultManager.getAcceptedIssuers();
    }

    final PlatformTrustSSLSocketFactory factory;

    /**
     * Assigned once in the constructor and final, so every check uses the same delegate.
     */
    private final X509TrustManager defaultManager;
}
