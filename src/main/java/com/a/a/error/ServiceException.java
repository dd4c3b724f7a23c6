package com.a.a.error;

import com.sdk.logging.CodedException;

/**
 * Error in Low level Client Engine.
 * 
 */
public class ServiceException extends CodedException {

    /**
     * Create a new instance of ServiceException.
     * 
     * @param message
     *            Exception message.
     */
    ServiceException(final String message) {
        // Package-private, so code outside this package must always supply an explicit error code.
        super(message);
    }

    /**
     * Create a new instance of ServiceException.
     * 
     * @param message
     *            Exception message.
     * @param code
     *            Error code.
     */
    public ServiceException(final String message, final int code) {
        super(message, code);
    }

    @Override
    public String toString() {
        // Adds the numeric code so a logged exception identifies the error by number.
        return "Exception: " + this.getMessage() + ", ErrorCode: " + this.code;
    }
}
