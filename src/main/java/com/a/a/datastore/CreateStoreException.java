/*
 * Checked store failure raised when the store directory could not be created.
 */
package com.a.a.datastore;

public final class CreateStoreException extends DataStoreException {
    public CreateStoreException() {
        super("Couldn't create store");
    }
}
