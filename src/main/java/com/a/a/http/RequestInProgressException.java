package com.a.a.http;

/* Exception that Indicates that a Request is already in Progress.
 */

public final class RequestInProgressException extends HttpException {
    /**
     * Create a new instance of HTTPException.
     */
    public RequestInProgressException() {
        // HttpManager throws this when a GET or POST is already running on it.
        super("HTTP Request In Progress");
    }
}
