package com.a.a.http;

/**
 * Invalid Credentials Exception.
 * 
 */
public final class InvalidCredentialsException extends HttpException {
    /**
     * Create a new instance of InvalidCredentialsException.
     */
    public InvalidCredentialsException() {
        // Fixed message only; it does not say which credential was rejected.
        super("Invalid Credentials");
    }
}
