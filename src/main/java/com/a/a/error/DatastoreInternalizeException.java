package com.a.a.error;

/**
 * @description
 *              <p>
 *              To handle exception when
 *              Engine datastore could not be internalized
 */
public final class DatastoreInternalizeException extends ServiceException {
    /**
     * Create a new instance of ServiceException.
     */
    public DatastoreInternalizeException() {
        // Fixed message paired with DATASTORE_INTERNALIZE_EXCEPTION so handlers can tell this
        // failure apart by code.
        super("Engine datastore could not be internalized", ErrorConstants.DATASTORE_INTERNALIZE_EXCEPTION);
    }
}
