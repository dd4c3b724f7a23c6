/*
 * Store failure raised when opening a file for writing hits a SecurityException.
 */
package com.a.a.datastore;

public final class FileNotWritableException extends DataStoreException {
    public FileNotWritableException() {
        super("File not writable");
    }
}
