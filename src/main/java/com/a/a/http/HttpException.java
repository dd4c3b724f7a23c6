package com.a.a.http;

/**
 * Base Exception for all HTTP related Exceptions.
 * 
 */
public class HttpException extends Exception {

    /**
     * Create a new instance of HTTPException.
     */
    public HttpException() {
        super();
    }

    /**
     * Create a new instance of HTTPException.
     * 
     * @param message
     *            Exception message.
     */
    public HttpException(final String message) {
        super(message);
    }

    @Override
    public String toString() {
        // The prefix marks HTTP failures in logs; the message is null after the no-argument
        // constructor.
        return "HTTPException: " + this.getMessage();
    }

}
