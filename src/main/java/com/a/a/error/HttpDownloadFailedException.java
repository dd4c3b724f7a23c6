package com.a.a.error;

/**
 * Exception for Http Download failure.
 * 
 */
public final class HttpDownloadFailedException extends ServiceException {
    /**
     * Create a new instance of ServiceException.
     */
    public HttpDownloadFailedException() {
        // Fixed message paired with HTTP_DOWNLOAD_FAILED as the error code.
        super("HTTP download failed", ErrorConstants.HTTP_DOWNLOAD_FAILED);
    }
}
