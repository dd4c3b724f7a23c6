package com.a.a.http;

/**
 * 
 * Exception that Indicates that the Request could not be Initialized
 * properly.
 * 
 */
public final class HttpInitException extends HttpException {
    /**
     * Create a new instance of HTTPException.
     */
    public HttpInitException() {
        super("Could not initialize");
    }

    /**
     * Create a new instance of HTTPException.
     * 
     * @param message
     *            Exception message.
     */
    public HttpInitException(final String message) {
        // HttpManager uses this form when authentication is required but the username or password
        // is null.
        super(message);
    }
}
