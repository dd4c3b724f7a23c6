/*
 * Store failure raised when opening a file for reading hits a SecurityException.
 */
package com.a.a.datastore;

public final class FileNotReadableException extends DataStoreException {
    public FileNotReadableException() {
        super("File not readable");
    }
}
