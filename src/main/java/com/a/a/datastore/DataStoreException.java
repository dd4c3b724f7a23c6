/*
 * Checked base of the store's failures; toString prefixes "DataStoreException: " whatever the
 * subclass.
 */
package com.a.a.datastore;

public class DataStoreException extends Exception {
    protected DataStoreException(String message) {
        super(message);
    }

    @Override
    public String toString() {
        return "DataStoreException: " + getMessage();
    }
}
