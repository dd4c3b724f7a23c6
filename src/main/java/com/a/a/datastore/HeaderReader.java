/*
 * Opens a store file and at once reads its first eight bytes as the version, so later reads start
 * at the object's own fields.
 */
package com.a.a.datastore;

import java.io.IOException;

final class HeaderReader extends AttributeReader {
    private final long version;

    public HeaderReader(DataStore store, String fileName) throws FileMissingException, FileNotReadableException, IOException {
        super(store, fileName);
        this.version = input.readLong();
    }

    public final long getVersion() {
        return this.version;
    }
}
