package com.a.a.http;

/**
 * HTTP Client Security errors.
 * 
 */
public enum HttpSecurityError {
    /**
     * No Error.
     */
    HttpErrorNone,
    /**
     * Unknown error.
     */
    HttpErrorUnknown,
    /**
     * Http security error for expired certificates.
     */
    HttpErrorSecExpiredCert,
    /**
     * Http Security error for Certificates not yet valid.
     */
    HttpErrorSecNotyetValid,
    /**
     * Http Security Error for certificate errors.
     */
    HttpErrorSecCertError
}
