package com.a.a.http;

/**
 * HTTP Connection Progress callback.
 * 
 */
public abstract class ProgressCallback {
    /** Progress value. */
    protected int progress = 0;
    /** Total value. */
    protected int total = 0;

    /**
     * Create a new instance of ProgressCallback.
     */
    protected ProgressCallback() {
        // Default Constructor.
    }

    /**
     * Reports the progress of an operation.
     * 
     * @param percentDone
     *            percentDone
     */
    public abstract void onProgress(final int percentDone);

    /**
     * Error for callback.
     * 
     * @param errorType
     *            Error Type.
     * @param errorId
     *            Error Id.
     * @param errorMessage
     *            Error Message.
     */
    public abstract void onError(final int errorType, final int errorId, final String errorMessage);
}
