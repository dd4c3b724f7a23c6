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

    public SecureSocketFactory(SslResultListener responseHandler) throws KeyManagementException,
                                                                         KeyStoreException,
                                                                         NoSuchAlgorithmException,
                                                                         UnrecoverableKeyException
    {
        super((KeyStore) null);           // null truststore: use the system default
        if (responseHandler == null)
        {
            throw new IllegalArgumentException();
        }
        callback = responseHandler;
        setHostnameVerifier(new CertificateHostnameVerifier(this));
    }
}
