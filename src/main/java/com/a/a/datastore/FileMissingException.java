/*
 * Store failure raised when a file to read or write cannot be opened.
 */
package com.a.a.datastore;

public final class FileMissingException extends DataStoreException {
    public FileMissingException() {
        super("File doesn't exist");
    }
}
