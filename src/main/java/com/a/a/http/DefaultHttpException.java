package com.a.a.http;

/**
 * Default HTTP Exception.
 * 
 */
public final class DefaultHttpException extends HttpException {
    /**
     * Create a new instance of DefaultHttpException.
     */
    public DefaultHttpException() {
        // Fixed message; unlike ServiceException subclasses, HTTP exceptions carry no error code.
        super("Default HTTP Exception");
    }
}
