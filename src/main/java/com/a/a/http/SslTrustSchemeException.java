package com.a.a.http;

/**
 * Exception for Ssl Trust scheme Schemes.
 * 
 */
public final class SslTrustSchemeException extends HttpException {

    /**
     * Create a new instance of HttpException.
     */
    public SslTrustSchemeException() {
        // HttpManager catches this around init and resets to idle before rethrowing it.
        super("SSL registry trust schemes could not be set");
    }
}
