package com.a.a.http;

/**
 * The exception that indicates an HTTP Operation has timed out.
 * 
 */

public final class HttpTimeoutException extends HttpException {

    /**
     * Create a new instance of HTTPException.
     */
    public HttpTimeoutException() {
        // Fixed message; carries no detail of which operation or limit applied.
        super("Operation timed out");
    }
}
