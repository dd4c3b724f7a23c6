/*
 * Checked store failure raised when an entity's file could not be deleted.
 */
package com.a.a.datastore;

public final class ClearEntityException extends DataStoreException {
    public ClearEntityException() {
        super("Couldn't clear entity");
    }
}
