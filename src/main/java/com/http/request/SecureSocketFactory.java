/*
 * Apache SSL socket factory that uses the platform's default trust store and installs
 * CertificateHostnameVerifier, which sends each host check's result to the listener held in
 * callback. A null listener is rejected with IllegalArgumentException.
 */
package com.http.request;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ssl.SSLSocketFactory;

final class SecureSocketFactory extends SSLSocketFactory
{
    SslResultListener callback;

    public SecureSocketFactory(SslResultListener listener) throws KeyManagementException,
                                                                  KeyStoreException,
                                                                  NoSuchAlgorithmException,
                                                                  UnrecoverableKeyException
    {
        super((KeyStore) null);           // null truststore: use the system default
        if (listener == null)
        {
            throw new IllegalArgumentException();
        }
        callback = listener;
        // Passing this lets the verifier read callback at check time, so assigning a new listener
        // later redirects the results.
        setHostnameVerifier(new CertificateHostnameVerifier(this));
    }
}
